/*
 * Holds process-wide state as public static fields that screens read and write directly: bank and
 * payment-type lists, per-transaction data models, server responses, history lists, screen size,
 * and OTP and registration values. No field has an initializer, so references start as null,
 * booleans as false and numbers as zero until some code assigns them. Nothing synchronizes access,
 * and the values last only as long as the app process, since Android may end it and a new process
 * starts from those defaults again.
 */
package com.renreren.aeps.utils;

import com.renreren.aeps.custom.SideMenuItem;
import com.renreren.aeps.data.AadhaarPayDataModel;
import com.renreren.aeps.data.BalanceEnquiryResponse;
import com.renreren.aeps.data.BalanceInquiryDataModel;
import com.renreren.aeps.data.BankDetailsMasterDataModel;
import com.renreren.aeps.data.CashDepositDataModel;
import com.renreren.aeps.data.CashWithdrawalDataModel;
import com.renreren.aeps.data.FundTransferAdhaarToAccountDataModel;
import com.renreren.aeps.data.FundTransferAdhaarToAdhaarDataModel;
import com.renreren.aeps.data.MerchantMasterData;
import com.renreren.aeps.data.MerchantPermissionData;
import com.renreren.aeps.data.MiniStatementDataModel;
import com.renreren.aeps.data.PaymentTypeMasterModel;
import com.renreren.aeps.data.RegistrationDataModel;
import com.renreren.aeps.data.TransactionInfoHistory;
import com.renreren.aeps.data.TransactionResponse;
import com.renreren.aeps.data.TransactionResponseNew;
import com.renreren.aeps.data.UPITransactionHistoryData;
import com.renreren.aeps.data.UpiCollectQrResponse;
import com.renreren.aeps.data.UpiCollectResponse;

import java.util.ArrayList;
import java.util.List;

public class Globals {
	/**
	 * banks and banksList are two separate fields of the same type; filling one leaves the other
	 * unchanged.
	 */
	public static ArrayList<BankDetailsMasterDataModel> banks;
	/**
	 * Both flags start false until set.
	 */
	public static boolean aadhaarScan;
	public static boolean toAadhaarScan;
	
	//Data Models
	public static  RegistrationDataModel registrationModel;
	public static  AadhaarPayDataModel adhaarPayTransactionData;
	public static MiniStatementDataModel miniStatementDataModel;
	public static BalanceInquiryDataModel balanceInquiryDataModel;
	public static CashDepositDataModel cashDepositDataModel;
	public static CashWithdrawalDataModel cashWithdrawalDataModel;
	public static FundTransferAdhaarToAdhaarDataModel fundTransferAdhaarToAdhaarDataModel;
	public static FundTransferAdhaarToAccountDataModel fundTransferAdhaarToAccountDataModel;
	public static  MerchantMasterData merchantMasterData;
	public static MerchantPermissionData merchantPermissionData;
	//Response Models
	public static BalanceEnquiryResponse balanceEnquiryResponse;

	/**
	 * A List of boxed Double values, so the list itself and each element can be null.
	 */
	public static List<Double> calculatedAmountList;

	public static ArrayList<SideMenuItem> sideMenuItems;
	public static ArrayList<PaymentTypeMasterModel> types;
	public static ArrayList<BankDetailsMasterDataModel> banksList;

	public static ArrayList<TransactionInfoHistory> aadhaarHistory;
	public static ArrayList<TransactionInfoHistory> aepsHistory;
	public static ArrayList<UPITransactionHistoryData> upiHistory;
	public static UPITransactionHistoryData selectedUpiHistory;
	public static UpiCollectResponse upiResponse;
	public static UpiCollectQrResponse upiResponseQr;
	/**
	 * The older TransactionResponse and the newer TransactionResponseNew sit in separate fields
	 * and are not kept in step.
	 */
	public static TransactionResponse transactionResponseAeps;
	public static TransactionResponseNew transactionResponse;
	public static String lastErrMsg;
	/**
	 * Start at zero, so any size math done before they are set works on zeros.
	 */
	public static int screenWidth, screenHeight;
	public static double screenInches;
	/**
	 * Plain static String, kept in memory for the life of the process until overwritten.
	 */
	public static String mobileOtp;
	public static String registrationId;
	public static boolean retryTransaction;

}
