/*
 * Read-only view of what the merchant may do: six int switches, a minimum and maximum amount for
 * each of five services, and two version strings. There are no setters and no constructor, so only
 * reflective parsing such as Gson's fills it. Any key the reply lacks leaves a switch at 0, which
 * is not the enabled value 1, and a limit at 0.0.
 */
package com.renreren.aeps.data;

/**
 * Service flags (1 means enabled), amount limits and app versions from the login reply, also kept
 * as JSON under MERCHANT_PERMISSION_DATA.
 */
public class MerchantPermissionData {

    /**
     * An absent key leaves 0, so a service the reply omits reads as disabled.
     */
    private int aepsEnable;
    private int upiEnable;
    private int cashWithdrawEnable;
    private int cashDepositEnable;
    private int balanceEnquiryEnable;
    private int fundTransferEnable;
    /**
     * Limits pair up per service as minimum then maximum; once copied as text to the preference
     * keys Utils reads, such as AEPS_MIN_PREF, both ends are allowed, so 100 to 10000 accepts 100
     * and 10000.
     */
    private double aepsMinimumAmount;
    private double aepsMaximumAmount;
    private double cashDepositMinimumAmount;
    private double cashDepositMaximumAmount;
    private double cashWithdrawalMinimumAmount;
    private double cashWithdrawalMaximumAmount;
    private double fundTransferMinimumAmount;
    private double fundTransferMaximumAmount;
    private double upiMinimumAmount;
    private double upiMaximumAmount;
    /**
     * Text in the same form as the versionName that Utils.getVersion returns; nothing in this
     * class compares them.
     */
    private String minVersion;
    private String currVersion;

    public int getAepsEnable() {
        return aepsEnable;
    }

    public int getUpiEnable() {
        return upiEnable;
    }

    public int getCashWithdrawEnable() {
        return cashWithdrawEnable;
    }

    public int getCashDepositEnable() {
        return cashDepositEnable;
    }

    public int getBalanceEnquiryEnable() {
        return balanceEnquiryEnable;
    }

    public int getFundTransferEnable() {
        return fundTransferEnable;
    }

    public double getAepsMinimumAmount() {
        return aepsMinimumAmount;
    }

    public double getAepsMaximumAmount() {
        return aepsMaximumAmount;
    }

    public double getCashDepositMinimumAmount() {
        return cashDepositMinimumAmount;
    }

    public double getCashDepositMaximumAmount() {
        return cashDepositMaximumAmount;
    }

    public double getCashWithdrawalMinimumAmount() {
        return cashWithdrawalMinimumAmount;
    }

    public double getCashWithdrawalMaximumAmount() {
        return cashWithdrawalMaximumAmount;
    }

    public double getFundTransferMinimumAmount() {
        return fundTransferMinimumAmount;
    }

    public double getFundTransferMaximumAmount() {
        return fundTransferMaximumAmount;
    }

    public double getUpiMinimumAmount() {
        return upiMinimumAmount;
    }

    public double getUpiMaximumAmount() {
        return upiMaximumAmount;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getCurrVersion() {
        return currVersion;
    }
}
