/*
 * Builds full endpoint URLs by joining the shared base with a fixed path tag. Most getters take no
 * input and return the same text on each call, because base and tags are all final. A few getters
 * also append caller values as extra path segments: an int index or merchant id, or two dates plus
 * a merchant id. Those values are joined as raw text with no encoding or checks.
 */
package com.renreren.aeps.data;

/**
 * This class is used to build all fingpay urls
 */
public class FingPayUtils {

    /**
     * The base ends in "/" and no tag starts with one, so plain concatenation yields exactly one
     * separator; a leading slash on a tag would double it. The base is read from the system
     * property aeps.baseUrl once, when this class loads; without it the given URL is used.
     */
    public static final String baseUrl = System.getProperty("aeps.baseUrl", "https://fingpayap.tapits.in/fpaepsservice/");

    public static final String loginUrlTag = "auth/authenticate/login/v2";
    public static final String devRegUrlTag = "api/posdevice/saveDeviceInfo";
    public static final String forgotPasswordUrlTag = "auth/authenticate/forgotPassword";
    /**
     * The last three getters' tags (FAQ, feedback, query) sit under a different leading segment
     * from the api and auth paths around them.
     */
    public static final String faqUrlTag = "fingpay/FAQs.html";
    public static final String aepsTransUrlTag = "api/aadhaarPay/pay";
    /**
     * Despite lacking the Tag suffix, this is a relative path like the others and is joined to the
     * base the same way.
     */
    public static final String irisTransUrl = "fingpay/irisAepsPaymentServiceV2";
    public static final String cwUrlTag = "api/cashWithdrawal/withdrawal";
    public static final String cdUrlTag = "api/CashDeposit/deposit";
    public static final String beUrlTag = "api/balanceInquiry/getBalance";
    public static final String ftAdhUrlTag = "api/fundTransferAdhaarToAdhaar/transfer";
    public static final String ftAccUrlTag = "api/fundTransferAdhaarToAccount/transfer";
    public static final String miniStatementUrlTag = "api/miniStatement/statement";
    /**
     * Ends in "/", so getBanksUrl can append its index with no separator of its own.
     */
    public static final String banksListUrlTag = "api/bankdata/bank/";
    public static final String paymentTypeTag = "api/constant/auth2_0ConstantData/";
    public static final String collectPayTag = "api/upi/collect";
    public static final String qrPayServiceTag = "api/upiqr/collect";
    public static final String statusCheckUrlTag = "api/upiTransactionStatusCheckService/statusCheck";
    public static final String refundUrlTag = "api/upi/refundRequestService";
    public static final String historyTag = "api/transactionHistory/aadhaarPayHistory/";
    public static final String upiTransHistoryUrlTag = "api/transactionHistory/UPIHistory/";
    public static final String aepsHistoryTag = "api/transactionHistory/withdrawalHistory/";
    public static final String changePasswordTag = "auth/authenticate/resetPassword";
    public static final String appSessionCheckerTag = "auth/authenticate/sessionCheck";
    public static final String logoutTag = "auth/authenticate/logout";
    public static final String saveFeedbackDataTag = "fingpay/saveFeedbackDataV2";
    public static final String queryUrlTag = "fingpay/saveMerchatQueryDataV2";
    /**
     * Also ends in "/", so getTradeBalUrl appends the merchant id directly.
     */
    public static final String tradeBalUrlTag = "api/CashDeposit/merchant/tradeBalance/";
    public static final String mposReqUrlTag = "api/mpos/save/request";
    public static final String mposResUrlTag = "api/mpos/save/response";

    public static final String phoneNumberTag = "phoneNumber";
    public static final String merchantIdTag = "merchantId";
    /**
     * Unlike the path tags, these two hold a leading & and a trailing =, so they form query-string
     * pieces meant to follow an existing parameter and be followed by a value.
     */
    public static final String fromTag = "&fromDate=";
    public static final String toTag = "&toDate=";


    public static String getLoginUrl() {
        String url = baseUrl + loginUrlTag;
        return url;
    }

    public static String getDeviceRegUrl() {
        String url = baseUrl + devRegUrlTag;
        return url;
    }

    public static String getForgotPasswordUrl() {
        String url = baseUrl + forgotPasswordUrlTag;
        return url;
    }

    public static String getFaqUrl() {
        String url = baseUrl + faqUrlTag;
        return url;
    }

    public static String getAepsTransactionUrl() {
        String url = baseUrl + aepsTransUrlTag;
        return url;
    }

    public static String getIrisTransUrl() {
        String url = baseUrl + irisTransUrl;
        return url;
    }

    public static String getCwUrl() {
        String url = baseUrl + cwUrlTag;
        return url;
    }

    public static String getCdUrl() {
        String url = baseUrl + cdUrlTag;
        return url;
    }

    public static String getBeUrl() {
        String url = baseUrl + beUrlTag;
        return url;
    }

    public static String getFtAdhUrl() {
        String url = baseUrl + ftAdhUrlTag;
        return url;
    }

    public static String getFtAccUrl() {
        String url = baseUrl + ftAccUrlTag;
        return url;
    }

    public static String getMiniStatementUrl() {
        String url = baseUrl + miniStatementUrlTag;
        return url;
    }

    /**
     * The int is turned into decimal text and added as the last segment: index 5 gives base +
     * "api/bankdata/bank/5", and -1 gives ".../bank/-1".
     */
    public static String getBanksUrl(int index) {
        String url = baseUrl + banksListUrlTag + index;
        return url;
    }

    /**
     * Works the same way as getBanksUrl: index 3 gives base +
     * "api/constant/auth2_0ConstantData/3".
     */
    public static String getPaymentTypeUrl(int index) {
        String url = baseUrl + paymentTypeTag + index;
        return url;
    }

    public static String getCollectPayUrl() {
        String url = baseUrl + collectPayTag;
        return url;
    }

    public static String getQrPayServiceUrl() {
        String url = baseUrl + qrPayServiceTag;
        return url;
    }

    public static String getStatusCheckUrl() {
        String url = baseUrl + statusCheckUrlTag;
        return url;
    }

    public static String getRefundUrl() {
        String url = baseUrl + refundUrlTag;
        return url;
    }

    /**
     * Path order is fromDate, toDate, merchantId, which differs from the parameter order. With
     * merchantId "42", fromDate "A" and toDate "B" the result ends in "aadhaarPayHistory/A/B/42".
     * A null argument becomes the text "null", and a "/" inside a value adds an extra segment.
     */
    public static String getHistoryUrl(String merchantId, String fromDate, String toDate) {
        String url = baseUrl + historyTag + fromDate + "/" + toDate + "/" + merchantId;
        return url;
    }

    /**
     * Uses the same from/to/merchant layout as getHistoryUrl, only with the UPI history tag.
     */
    public static String getUpiHistoryUrl(String merchantId, String fromDate, String toDate) {
        String url = baseUrl + upiTransHistoryUrlTag + fromDate + "/" + toDate + "/" + merchantId;
        return url;
    }

    /**
     * Uses the same layout again with the withdrawal history tag, so "42", "A", "B" ends in
     * "withdrawalHistory/A/B/42".
     */
    public static String getAepsHistoryUrl(String merchantId, String fromDate, String toDate) {
        String url = baseUrl + aepsHistoryTag + fromDate + "/" + toDate + "/" + merchantId;
        return url;
    }

    public static String getChangePasswordUrl() {
        String url = baseUrl + changePasswordTag;
        return url;
    }

    public static String getSessionCheckUrl() {
        String url = baseUrl + appSessionCheckerTag;
        return url;
    }

    public static String getLogoutUrl() {
        String url = baseUrl + logoutTag;
        return url;
    }

    public static String getFeedbackUrl() {
        String url = baseUrl + saveFeedbackDataTag;
        return url;
    }

    public static String getQueryUrl() {
        String url = baseUrl + queryUrlTag;
        return url;
    }

    /**
     * Here the merchant id is an int, unlike the String id in the history getters: merchantId 7
     * gives ".../tradeBalance/7".
     */
    public static String getTradeBalUrl(int merchantId) {
        String url = baseUrl + tradeBalUrlTag + merchantId;
        return url;
    }

    public static String getMPosRequestUrl() {
        String url = baseUrl + mposReqUrlTag;
        return url;
    }

    public static String getMPosResponseUrl() {
        String url = baseUrl + mposResUrlTag;
        return url;
    }

}
