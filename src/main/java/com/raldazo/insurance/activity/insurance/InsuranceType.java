package com.raldazo.insurance.activity.insurance;

/**
 * 保险类型
 */
public interface InsuranceType {

}
