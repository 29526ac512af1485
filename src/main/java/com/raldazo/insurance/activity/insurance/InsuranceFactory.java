/*
 * Picks the quote model for a company key, sets its listener and runs initBasicData before
 * returning it, so callers get a model ready for requestInsurance. resetAllInsurancePrice restores
 * the cached defaults of all three insurers in one call.
 */
package com.raldazo.insurance.activity.insurance;

import android.util.Log;

import com.raldazo.insurance.activity.fragment.LessPriceFragment;

public class InsuranceFactory {

    private static final boolean DEBUG = true;
    private static final String TAG = InsuranceFactory.class.getSimpleName();

    public static DefaultInsuranceModel getInsuranceInstance(LessPriceFragment mTmpFragment, String mInsuranceOfCompany, InsuranceModelListener mInsuranceListener, String mInsurancePullData, String mInsuranceType) {

        DefaultInsuranceModel mInsuranceFactory = null;

        // Logs the company key on every call; the DEBUG flag does not gate it.
        Log.e(TAG, "InsuranceFactory , insuranceOfCompany : " + mInsuranceOfCompany);

        // equals is called on the passed key, so a null company throws here.
        if (mInsuranceOfCompany.equals(InsuranceCompany.INSURANCE_OF_CHINA))
            mInsuranceFactory = new RenBaoFactory<LessPriceFragment>(mTmpFragment, mInsurancePullData, mInsuranceType);
        else if (mInsuranceOfCompany.equals(InsuranceCompany.INSURANCE_OF_FUDE))
            mInsuranceFactory = new FuDeInsuranceFactory<LessPriceFragment>(mTmpFragment, mInsurancePullData, mInsuranceType);
        else if (mInsuranceOfCompany.equals(InsuranceCompany.INSURANCE_OF_CPIC))
            mInsuranceFactory = new CIPCInsuranceFactory<LessPriceFragment>(mTmpFragment, mInsurancePullData, mInsuranceType);

        mInsuranceFactory.setInsuranceListener(mInsuranceListener);
        mInsuranceFactory.initBasicData();

        return mInsuranceFactory;
    }

    /**
     * 重新恢复保险默认配置
     */
    public static void resetAllInsurancePrice() {
        CIPCInsuranceFactory.resetDefaultInsurancePrice();
        FuDeInsuranceFactory.resetDefaultInsurancePrice();
        RenBaoFactory.resetDefaultInsurancePrice();
    }

}
