/*
 * Defines named integer codes, each marking one kind of action, with values fixed at compile time.
 */
package com.raldazo.insurance.activity;

public class ActivityActionCode {
	public final static int CODE_TAKE_PICTURE = 0;
	public final static int CODE_GET_PICTURE = 1;
	public final static int CODE_CAPTURE_PICTURE = 2;
	/**
	 * From here on each code is CODE_CAPTURE_PICTURE (2) plus a step of 1 to 15, so the values run
	 * 3 through 17. With the first three, all eighteen codes are distinct, and a new code would
	 * take offset 16 to stay unique.
	 */
	public final static int CODE_CHOOSE_BIG_PICTURE = CODE_CAPTURE_PICTURE + 1;
	public final static int CODE_SELECT_CAR_TYPE = CODE_CAPTURE_PICTURE + 2;
	public final static int CODE_SELECT_ADDR = CODE_CAPTURE_PICTURE + 3;
	public final static int CODE_SELECT_BANK = CODE_CAPTURE_PICTURE + 4;
	public final static int CODE_SELECT_SALE_SORT = CODE_CAPTURE_PICTURE + 5;
	public final static int CODE_SELECT_NEAR_ADDR = CODE_CAPTURE_PICTURE + 6;
	public final static int CODE_ADD_BANK_ACOUNT = CODE_CAPTURE_PICTURE + 7;
	public final static int CODE_SELECT_BANK_ACOUNT = CODE_CAPTURE_PICTURE + 8;
	public final static int CODE_VIEW_IMG = CODE_CAPTURE_PICTURE + 9;
	public final static int CODE_SELECT_GET_GOODS_ADDR = CODE_CAPTURE_PICTURE + 10;
	public final static int CODE_SELECT_UNIVERSAL_LIST = CODE_CAPTURE_PICTURE + 11;
	public final static int CODE_SELECT_CAR_BRANCH = CODE_CAPTURE_PICTURE + 12;
	public final static int CODE_SELECT_ANTI_RULE_ITEM = CODE_CAPTURE_PICTURE + 13;
    public final static int CODE_SELECT_CAR_ITEM = CODE_CAPTURE_PICTURE + 14;
    public final static int CODE_SELECT_UNIVERSAL_LIST2 = CODE_CAPTURE_PICTURE + 15;
}
