/*
 * Builds the JSON request body for a motor insurance quote from fixed sample values. httpParams is
 * the only public entry: it calls the private builders, each turning positional string arguments
 * into one JSONObject, and nests their results under four top-level keys for vehicle details,
 * related parties, insured risk kinds and vehicle tax. Both list sections are sent as an object
 * holding a JSON array under a singular key. Each call builds a new tree with no shared state, and
 * any failure yields null instead of a partial object.
 */
package com.raldazo.insurance.fast.price.category;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFuDeInsurance {
    /**
     * Returns the assembled tree, or null when any builder or put throws, because the catch
     * replaces params with null; callers must check for null before sending it.
     */
    public static JSONObject httpParams() {
        JSONObject params = null;
        try {
            params = new JSONObject();
            // The 31 arguments are matched by position only and all are strings, so swapping two
            // of them still compiles and sends values under the wrong keys; numeric values such as
            // the prices travel as JSON strings, not numbers.
            params.put("QuMotorDomain", getCarInfoParams("张三", "京A00000", "LDCA0000000000000",
                    "0000000", "2012-05-22", "2012-05-22", "XTD1043SLQ",
                    "DC7207DTAA", "DC7207DTAA", "5", "0", "1997.0", "02",
                    "K33", "02", "01", "01", "100", "11", "161900.0",
                    "105073.1", "O", "1", "01", "01", "0", "161900.0",
                    "XTAACD0014", "DC7207DTAA", "01", "000000199501010000"));
            JSONArray array = new JSONArray();

            // The first kind passes empty RelatedInd and SumInsured, so getQuRiskKindDomainList
            // leaves both keys out; the second passes 1 and 32380.0, so its object carries all
            // seven keys.
            array.put(getQuRiskKindDomainList("0801", "BZ", "1", "1", "1", "", ""));
            array.put(getQuRiskKindDomainList("0802", "01", "1", "1", "1", "1", "32380.0"));

            JSONObject object = new JSONObject();


            // The array is wrapped under the singular key QuRiskKindDomain, and that wrapper
            // object, not the bare array, is what goes under QuRiskKindDomainList below.
            object.put("QuRiskKindDomain", array);

            params.put("QuRelatedpartyDomainlist", getQuRelatedpartyDomainlist());

            params.put("QuRiskKindDomainList", object);

            // Uses risk code 0801, the same code as the first entry of the risk kind list built
            // above.
            params.put("QuTaxDomain", getQuTaxDomain("0801", "02", "03", "0", "张三", "01", "000000199501010000", "1"));
        } catch (Exception e) {
            params = null;
        }
        return params;
    }

    /***
     * 车辆投保信息参数
     */
    private static JSONObject getCarInfoParams(String OwnerName, String LicenseNo, String FrameNo, String EngineNo,
                                               String SingeinDate, String PurchaseDate, String ModelCode, String BrandName,
                                               String PrintBrandname, String SeatCount, String TonCount, String ExhaustScale,
                                               String LicenseTypeCode, String VehicleCategory, String UseNatureShow, String CarUseType,
                                               String AttachNature, String CarKindCode, String CarKindCodeShow, String PurchasePrice,
                                               String ActualValue, String CarNewoldFlag, String LocalVehicleInd, String RunAreaCode,
                                               String CarTypeCode, String CarDoubleInd, String PlatformReplacementValue,
                                               String PlatformModelCode, String PlatformModelDesc, String IdentifyType, String IdentifyNumber)
            throws JSONException {

        // Copies each argument under its key unchanged; no value is checked or converted, so empty
        // or malformed strings are sent exactly as given.
        JSONObject params = new JSONObject();
        params.put("OwnerName", OwnerName);// 车主姓名
        params.put("LicenseNo", LicenseNo);// 车牌号
        params.put("FrameNo", FrameNo); // 车架号
        params.put("EngineNo", EngineNo); // 发动机号
        params.put("SingeinDate", SingeinDate); // 上牌日期
        params.put("PurchaseDate", PurchaseDate); // 购买日期
        params.put("ModelCode", ModelCode); // 车型代码
        params.put("BrandName", BrandName); // 车型名称
        params.put("PrintBrandname", PrintBrandname); // 标准车型名称
        params.put("SeatCount", SeatCount); // 座位数
        params.put("TonCount", TonCount); // 吨数
        params.put("ExhaustScale", ExhaustScale); // 排量
        params.put("LicenseTypeCode", LicenseTypeCode); // 号牌种类
        params.put("VehicleCategory", VehicleCategory); // 车辆种类
        params.put("UseNatureShow", UseNatureShow); // 使用性质名称
        params.put("CarUseType", CarUseType); // 车辆类型代码
        params.put("AttachNature", AttachNature);
        params.put("CarKindCode", CarKindCode); // 车辆类型
        params.put("CarKindCodeShow", CarKindCodeShow); // 车辆类型
        params.put("PurchasePrice", PurchasePrice); // 新车购置价 Double
        params.put("ActualValue", ActualValue); // 实际价值
        params.put("CarNewoldFlag", CarNewoldFlag); // 新车/平台厂牌型号
        params.put("LocalVehicleInd", LocalVehicleInd); // 是否异地车
        params.put("RunAreaCode", RunAreaCode); // 使用区域代码
        params.put("CarTypeCode", CarTypeCode); // 厂牌型号
        params.put("CarDoubleInd", CarDoubleInd); // 是否客户挂靠车辆
        params.put("PlatformReplacementValue",
                PlatformReplacementValue); // 新车购置价
        params.put("PlatformModelCode", PlatformModelCode); // 平台厂牌型号代码
        params.put("PlatformModelDesc", PlatformModelDesc); // 平台厂牌型号名称
        params.put("IdentifyType", IdentifyType);//  证件号码类型
        params.put("IdentifyNumber", IdentifyNumber); //证件号码
        return params;
    }

    /**
     * 关联方信息
     */
    private static JSONObject getQuRelatedpartyDomainlist()
            throws JSONException {
        // Both parties share the same name, address and ID and differ in SerialNo (1, 2) and
        // InsuredFlag (1, 2); array order follows the order of the put calls.
        JSONArray array = new JSONArray();
        array.put(getQuRelatedpartyDomwnlistItem("1", "1", "张三",
                "某省;某市;某区;示例路1号示例大厦1楼", "01",
                "000000199501010000", "1995-01-01", "1", "1"));
        array.put(getQuRelatedpartyDomwnlistItem("1", "2", "张三",
                "某省;某市;某区;示例路1号示例大厦1楼", "01",
                "000000199501010000", "1995-01-01", "2", "1"));
        // Same wrapping as the risk kind list: the array sits under QuRelatedpartyDomain inside
        // the returned object.
        JSONObject object = new JSONObject();
        object.put("QuRelatedpartyDomain", array);
        return object;
    }

    /**
     * Builds one related party entry; all nine keys are always written, with no empty checks,
     * unlike getQuRiskKindDomainList.
     */
    private static JSONObject getQuRelatedpartyDomwnlistItem(
            String InsuredType, String SerialNo, String InsuredName,
            String InsuredAddress, String IdentifyType, String IdentifyNumber,
            String BirthDate, String InsuredFlag, String InsuredSameInd)
            throws JSONException {
        JSONObject params = new JSONObject();
        params.put("InsuredType", InsuredType);
        params.put("SerialNo", SerialNo);
        params.put("InsuredName", InsuredName);
        params.put("InsuredAddress", InsuredAddress);
        params.put("IdentifyType", IdentifyType);
        params.put("IdentifyNumber", IdentifyNumber);
        params.put("BirthDate", BirthDate);
        params.put("InsuredFlag", InsuredFlag);
        params.put("InsuredSameInd", InsuredSameInd);
        return params;
    }

    /**
     * 获得投保险种信息
     *
     * @param RiskCode         险种代码
     * @param KindCode         险别代码
     * @param KindInd          是否投保(1:投保，0:不投不保)
     * @param CalculateInd     是否系统自动计算
     * @param Quantity         份数
     * @param RelatedInd       关联方编号，为空时不传
     * @param SumInsured       保险金额，为空时不传
     */
    private static JSONObject getQuRiskKindDomainList(String RiskCode,
                                                      String KindCode, String KindInd, String CalculateInd,
                                                      String Quantity, String RelatedInd, String SumInsured)
            throws JSONException {
        JSONObject params = new JSONObject();
        params.put("RiskCode", RiskCode); // 险种代码
        params.put("KindCode", KindCode); // 险别代码
        params.put("KindInd", KindInd); // 是否投保
        params.put("CalculateInd", CalculateInd); // 是否系统自动计算
        params.put("Quantity", Quantity); // 份数
        // TextUtils.isEmpty is true for both null and empty strings, so either one omits the key
        // instead of sending an empty value.
        if (!TextUtils.isEmpty(RelatedInd)) {
            params.put("RelatedInd", RelatedInd); // 关联人
        }
        if (!TextUtils.isEmpty(SumInsured)) {
            params.put("SumInsured", SumInsured); // 保险金额
        }
        return params;
    }

    /**
     * 车船税信息
     */
    private static JSONObject getQuTaxDomain(String riskCode,
                                             String TaxReliefFlag, String TaxStandard, String FuelType,
                                             String TaxPayerName, String IdentifyType, String IdentifyNumber,
                                             String calculatemode) throws JSONException {
        // Parameter and key names differ in places (calculatemode goes out as CalculateMode,
        // TaxReliefFlag as TaxRelifFlag); the key strings, not the parameter names, decide what
        // the JSON contains.
        JSONObject params = new JSONObject();
        params.put("RiskCode", riskCode); // 险种代码
        params.put("TaxRelifFlag", TaxReliefFlag); // 减免税代码
        params.put("TaxStandard", TaxStandard); // 税额标准
        params.put("FuelType", FuelType); // 燃料类型
        params.put("TaxPayerName", TaxPayerName); // 车船税缴纳人
        params.put("IdentifyType", IdentifyType); // 证件类型
        params.put("IdentifyNumber", IdentifyNumber); // 证件号码
        params.put("CalculateMode", calculatemode); // 计算方式
        return params;
    }


}
