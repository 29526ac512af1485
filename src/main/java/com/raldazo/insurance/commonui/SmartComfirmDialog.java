/*
 * Two-button confirmation dialog built on SmartAnimationDialog. The constructor that takes a title
 * and two button texts inflates the confirm layout and fills in the title and both labels. It
 * routes clicks from both buttons through one shared handler to the registered
 * OnDialogButtonClickListener, tagging each click with BUTTON_BUTTON1 or BUTTON_BUTTON2. The other
 * two constructors take a layout id or a ready view and bind no widgets, so setMsg needs the
 * three-text constructor or setContent first.
 */
package com.raldazo.insurance.commonui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldazo.insurance.R;

public class SmartComfirmDialog extends SmartAnimationDialog {

    public static final int BUTTON_BUTTON1 = 0;
    public static final int BUTTON_BUTTON2 = 1;
    private OnDialogButtonClickListener listener;
    private String title = "";
    private String button1 = "";
    private String button2 = "";
    private TextView titleTV = null;
    private TextView content = null;
    private Button btn1, btn2;
    private Context mContext = null;
    /**
     * Maps the clicked id to a BUTTON_* constant and passes the dialog itself, so the listener can
     * dismiss it; a click does not dismiss the dialog on its own.
     */
    private View.OnClickListener btnlistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_input_btn1:
                    if (listener != null) {
                        listener.onClick(SmartComfirmDialog.this, v, BUTTON_BUTTON1);
                    }
                    break;

                case R.id.dialog_input_btn2:
                    if (listener != null) {
                        listener.onClick(SmartComfirmDialog.this, v, BUTTON_BUTTON2);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 根据参数内容设置对话框
     */
    public SmartComfirmDialog(Context context, int content) {
        super(context);
        mContext = context;
        // Inflated without a parent, so layout_* attributes on the layout's root are not applied.
        View view = LayoutInflater.from(context).inflate(content, null);
        setContentView(view);
    }

    /**
     * 根据参数内容设置对话框
     */
    public SmartComfirmDialog(Context context, View view) {
        super(context);
        mContext = context;
        setContentView(view);
    }

    public SmartComfirmDialog(Context context, String title, String button1Text, String button2Text) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout_comfirm_msg, null);
        this.titleTV = (TextView) view.findViewById(R.id.dialog_input_title_tv);
        this.titleTV.setText(title);
        this.content = (TextView) view.findViewById(R.id.dialog_input_content_tv);
        this.btn1 = (Button) view.findViewById(R.id.dialog_input_btn1);
        this.btn1.setText(button1Text);
        this.btn2 = (Button) view.findViewById(R.id.dialog_input_btn2);
        this.btn2.setText(button2Text);
        this.btn1.setOnClickListener(btnlistener);
        this.btn2.setOnClickListener(btnlistener);
        setContentView(view);

    }

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener) {
        this.listener = listener;
    }

    public void setMsg(String msg) {
        this.content.setText(msg);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only stores the string; the visible title view is set once in the constructor and is not
     * updated here, and the button setters below behave the same way.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getButton1() {
        return button1;
    }

    public void setButton1(String button1) {
        this.button1 = button1;
    }

    public String getButton2() {
        return button2;
    }

    public void setButton2(String button2) {
        this.button2 = button2;
    }

    public TextView getContent() {
        return content;
    }

    public void setContent(TextView content) {
        this.content = content;
    }

    @Override
    public void show() {
        // Unlike the parent, a null or non-Activity context means the dialog is never shown; when
        // it is shown, the parent's show() also centers the window.
        if (mContext != null && (mContext instanceof Activity)) {
            Activity activity = (Activity) mContext;
            if (!activity.isFinishing()) {
                super.show();
            }
        }
    }

    public interface OnDialogButtonClickListener {
        void onClick(Dialog dialog, View view, int which);
    }

}
