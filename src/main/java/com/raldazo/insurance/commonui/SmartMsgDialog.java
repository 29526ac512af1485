/*
 * Single-button message dialog built on SmartAnimationDialog. The constructor that takes a title
 * and a button text inflates the message layout and sets the title and button label. It forwards
 * the button's clicks to the registered listener, passing only the clicked view; the layout-id and
 * view constructors bind no widgets. setMsg, setTitle and setButton1 return the dialog so calls
 * can be chained.
 */
package com.raldazo.insurance.commonui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldazo.insurance.R;

public class SmartMsgDialog extends SmartAnimationDialog {

    private OnDialogButtonClickListener listener;
    private String title = "";
    private String button1 = "";
    private TextView titleTV = null;
    private TextView content = null;
    private Button btn1;
    private Context mContext = null;
    /**
     * Clicks are only forwarded: dismissing is left to the listener, and with no listener a click
     * does nothing.
     */
    private View.OnClickListener btnlistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(v);
            }
        }
    };

    /**
     * 根据参数内容设置对话框
     */
    public SmartMsgDialog(Context context, int content) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(content, null);
        setContentView(view);
    }

    /**
     * 根据参数内容设置对话框
     */
    public SmartMsgDialog(Context context, View view) {
        super(context);
        mContext = context;
        setContentView(view);
    }

    public SmartMsgDialog(Context context, String title, String button1Text) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout_msg, null);
        titleTV = (TextView) view.findViewById(R.id.titleTV);
        titleTV.setText(title);
        content = (TextView) view.findViewById(R.id.msgTV);
        btn1 = (Button) view.findViewById(R.id.button);
        btn1.setText(button1Text);
        btn1.setOnClickListener(btnlistener);
        setContentView(view);

    }

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * content is set only by the title-and-button-text constructor or by setContent, so one of
     * them must come first.
     */
    public SmartMsgDialog setMsg(String msg) {
        this.content.setText(msg);
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stores the string only; the visible title is fixed by the constructor.
     */
    public SmartMsgDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getButton1() {
        return button1;
    }

    public SmartMsgDialog setButton1(String button1) {
        this.button1 = button1;
        return this;
    }

    public TextView getContent() {
        return content;
    }

    public void setContent(TextView content) {
        this.content = content;
    }

    @Override
    public void show() {
        // Shows only for an Activity context that is not finishing; otherwise the call is silently
        // dropped. The parent's show() then centers the window.
        if (mContext != null && (mContext instanceof Activity)) {
            Activity activity = (Activity) mContext;
            if (!activity.isFinishing()) {
                super.show();
            }
        }
    }

    public interface OnDialogButtonClickListener {
        void onClick(View v);
    }

}
