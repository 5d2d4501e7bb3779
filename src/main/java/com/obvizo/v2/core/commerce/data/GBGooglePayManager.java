/*
 * Runs a Google Pay checkout that yields a Stripe gateway token. setActivity must run first: it
 * keeps the activity weakly, builds the payments client and publishes whether paying is possible.
 * A caller must also assign checkoutOrderLiveData. executePayment then checks those pieces and
 * builds a card payment request from the order total, the commerce currency and the Stripe
 * publishable key held by CommerceRepository. It opens the Google Pay sheet under request code
 * 1001, and the host activity must pass its result to onActivityResult, which turns the returned
 * token into the callback's answer.
 */
package com.obvizo.v2.core.commerce.data;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;

import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.errors.BannerMessageManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.languages.Languages;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.CardRequirements;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentMethodToken;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.android.gms.wallet.PaymentMethodTokenizationType;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.stripe.android.model.Token;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.json.JSONObject;

public class GBGooglePayManager {

    private static final String TAG = GBGooglePayManager.class.getSimpleName();

    /**
     * Created lazily on the first getInstance call and then reused, so the activity, client, order
     * and callback are shared by every caller.
     */
    private static GBGooglePayManager instance;
    /**
     * Held weakly so the manager does not keep a finished activity alive; executePayment reports
     * failure once it has been collected.
     */
    private WeakReference<Activity> mActivity;

    /**
     * Set only by setActivity. Readiness becomes true only through setActivity's listener, so past
     * executePayment's guard this client is already built.
     */
    private PaymentsClient paymentsClient;
    /**
     * Starts false; setActivity posts the payments client's isReadyToPay answer.
     */
    private MutableLiveData<Boolean> isReadyToPayLiveData = new MutableLiveData<>();


    /**
     * Assigned from outside; its total becomes the transaction total price, so it must hold an
     * order before executePayment.
     */
    public LiveData<GBOrder> checkoutOrderLiveData;

    /**
     * Replaced on each executePayment call; onActivityResult always answers the callback from the
     * most recent call.
     */
    private OnGPayCallback mOnGPayCallback;
    public static GBGooglePayManager getInstance(){
        if(instance == null)
            instance = new GBGooglePayManager();

        return instance;

    }

    private GBGooglePayManager(){
        isReadyToPayLiveData.postValue(false);
    }



    /**
     * Requires CommerceRepository's payment services to have been posted, since the publishable
     * key is read straight from that LiveData value.
     */
    private PaymentMethodTokenizationParameters createTokenizationParameters() {
        return PaymentMethodTokenizationParameters.newBuilder()
                .setPaymentMethodTokenizationType(PaymentMethodTokenizationType.PAYMENT_GATEWAY)
                .addParameter("gateway", "stripe")
                .addParameter("stripe:publishableKey", CommerceRepository.getInstance().getPaymentServices().getValue().getStripePublicKey())
                .addParameter("stripe:version", "3")
                .build();
    }

    /**
     * Requires the commerce base infos to have been posted for the currency; the order total is
     * sent as its String.valueOf text with a final price status.
     */
    private PaymentDataRequest createPaymentDataRequest() {
        PaymentDataRequest.Builder request =
                PaymentDataRequest.newBuilder()
                        .setTransactionInfo(
                                TransactionInfo.newBuilder()
                                        .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                                        .setTotalPrice(String.valueOf(checkoutOrderLiveData.getValue().total))
                                        .setCurrencyCode(CommerceRepository.getInstance().getCommerceInfos().getValue().currency)
                                        .build())
                        .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_CARD)
                        .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_TOKENIZED_CARD)
                        .setCardRequirements(
                                CardRequirements.newBuilder()
                                        .addAllowedCardNetworks(Arrays.asList(
                                                WalletConstants.CARD_NETWORK_AMEX,
                                                WalletConstants.CARD_NETWORK_DISCOVER,
                                                WalletConstants.CARD_NETWORK_VISA,
                                                WalletConstants.CARD_NETWORK_MASTERCARD))
                                        .build());

        request.setPaymentMethodTokenizationParameters(createTokenizationParameters());

        return request.build();
    }

    public  void executePayment(OnGPayCallback onGPayCallback){
        mOnGPayCallback = onGPayCallback;
        // If the activity, readiness or order is missing, the callback gets false with no data and
        // an invalid-card error banner is shown.
        if(mActivity == null || mActivity.get() == null || !Boolean.TRUE.equals(isReadyToPayLiveData.getValue()) || checkoutOrderLiveData == null || checkoutOrderLiveData.getValue() == null){
            mOnGPayCallback.onPaymentResponse(false, null);
            BannerMessageManager.getInstance().displayMessage(BannerMessageManager.InfoBannerType.ERROR, Languages.getShopErrorCardInvalid());
            return;
        }
        // GP Processing
                    PaymentDataRequest request = createPaymentDataRequest();
                    if(request == null) {
                        mOnGPayCallback.onPaymentResponse(false, null);

                    }
                    else {
                        Task<PaymentData> paymentData = paymentsClient.loadPaymentData(request);
                        // The sheet's outcome comes back through the activity's result with this
                        // request code, which onActivityResult matches.
                        AutoResolveHelper.resolveTask(paymentData, mActivity.get(), 1001);
                    }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode == 1001){
            switch (resultCode){
                case  Activity.RESULT_OK: {
                    // The token string is read twice: Stripe parses it into a Token and it is also
                    // parsed as JSON for the callback. A JSON failure is only logged and leaves
                    // json null.
                    PaymentData paymentData = PaymentData.getFromIntent(data);

                    PaymentMethodToken token = paymentData.getPaymentMethodToken();
                    String tokenData =  token.getToken();
                    Token stripeToken = Token.fromString(tokenData);

                    JSONObject json = null;
                    try {
                        json = new JSONObject(tokenData);

                    }catch (Exception e){
                        GBLog.e(TAG, e.getMessage(), e);

                    }
                    // Success requires a parsed Stripe token. The callback runs inside try so that
                    // an exception it throws is logged and chargeToken still runs.
                    if(stripeToken == null){
                        mOnGPayCallback.onPaymentResponse(false, null);
                    }else{
                        try{
                            mOnGPayCallback.onPaymentResponse(true, json);
                        }catch (Exception e){
                            GBLog.e(TAG, e.getMessage(), e);

                        }

                        chargeToken(stripeToken.getId());
                    }
                    break;
                }
                // Every result other than RESULT_OK, including cancel and resolution errors,
                // reports false with null data.
                case Activity.RESULT_CANCELED: {
                    mOnGPayCallback.onPaymentResponse(false, null);
                    break;
                }
                case AutoResolveHelper.RESULT_ERROR: {
                    AutoResolveHelper.getStatusFromIntent(data);
                    mOnGPayCallback.onPaymentResponse(false, null);
                    break;
                }
                default: {
                    mOnGPayCallback.onPaymentResponse(false, null);
                    break;
                }


            }
        }
    }

    /**
     * Writes the Stripe token id to the debug log and does nothing more.
     */
    public void chargeToken(String token){
        GBLog.d(TAG, "Google Payment - chargeToken: " + token);
    }

    public  LiveData<Boolean> getIsReadyToPayLiveData(){
        return isReadyToPayLiveData;
    }

    public void setActivity(Activity activity){
        mActivity = new WeakReference<>(activity);
        paymentsClient = Wallet.getPaymentsClient(activity, new Wallet.WalletOptions.Builder().build());
        // Posts true only when the readiness task succeeds and its result is true. Posting lets
        // observers receive the value on the main thread.
        paymentsClient.isReadyToPay(IsReadyToPayRequest.newBuilder().build()).addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                isReadyToPayLiveData.postValue(task.isSuccessful() && task.getResult());
            }
        });
    }

    /**
     * Gets true with the parsed token JSON, which may be null, or false with null.
     */
    public interface OnGPayCallback{
        void onPaymentResponse(boolean successful,  JSONObject paymentData);
    }

}
