/*
 * Drives CommerceRepository and GBGooglePayManager under Robolectric against a CommerceServerStub
 * HTTP server on a free local port, whose base URL goes into the commerce.api.url system property.
 * Results arrive as LiveData values posted to the main looper, so the helpers idle that looper in
 * a loop until a condition holds or ten seconds pass. Setup order matters: the server starts
 * before the repository singleton is taken and reset, and the shared banner is hidden so one left
 * by an earlier test can't satisfy a wait. Tests that stop the server or clear the active network
 * check the cached and queued paths.
 */
package com.obvizo.v2.core.commerce.data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;

import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentsClient;
import com.obvizo.v2.core.commerce.data.database.models.*;
import com.obvizo.v2.core.commerce.data.repository.CatalogListRepositoryData;
import com.obvizo.v2.core.commerce.data.repository.CatalogProductDetailsRepositoryData;
import com.obvizo.v2.core.commerce.data.repository.CatalogProductDetailsRepositoryData.DropdownOptionDisplay;
import com.obvizo.v2.core.commerce.data.repository.OrderListRepositoryData;
import com.obvizo.v2.core.commerce.data.requests.BagAPIManager.BagActionType;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceFilters;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.commerce.errors.BannerMessageManager;
import com.obvizo.v2.core.commerce.errors.BannerMessageManager.InfoBannerType;
import com.obvizo.v2.core.commerce.stub.CommerceServerStub;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Each test runs the data layer against a new commerce server stub
 */
@RunWith(RobolectricTestRunner.class)
public class CommerceRepositoryTest {

    /**
     * Replaced by startNewServer; the bag lives in the server instance, so each new server starts
     * with an empty bag.
     */
    private CommerceServerStub server;
    private CommerceRepository repository;
    /**
     * Payment callback outcomes as "successful paymentData" strings, such as "false null"; JUnit
     * makes a new test instance per test, so the list starts empty in each.
     */
    private final List<String> responses = new ArrayList<>();
    /**
     * Kept from the last payOrder so a test can hand activity results to that same manager.
     */
    private GBGooglePayManager manager;

    @Before
    public void setUp() throws Exception {
        // Clears a commerce.api.enabled left set by a test, such as the one that sets it to false.
        System.clearProperty("commerce.api.enabled");
        // The server must be up and its URL set before the singleton is taken and reset, so the
        // first loads reach it; waiting for the commerce infos makes every test start after that
        // load.
        startNewServer();
        // Must come before the repository is used, since the network check and the vibration read
        // the context stored here.
        Utils.init(RuntimeEnvironment.getApplication());
        repository = CommerceRepository.getInstance();
        repository.resetData();
        awaitValue(repository.getCommerceInfos());
        // The banner manager is a singleton that outlives a test, so a banner left showing could
        // satisfy a later wait.
        BannerMessageManager.getInstance().hideBanner();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void startNewServer() throws Exception {
        server = new CommerceServerStub();
        // Port 0 lets the system choose a free port; the returned base URL is what requests made
        // after this call use.
        System.setProperty("commerce.api.url", server.start(0));
    }

    /**
     * Run the main looper until the condition holds
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Ten-second limit; a wait that never succeeds ends as a "timed out" assertion failure
        // instead of hanging the run.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs the values posted to the main looper by postValue; without it getValue
            // would keep its old value.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep lets background requests progress between checks.
            Thread.sleep(10);
        }
    }

    private static <T> T awaitValue(LiveData<T> liveData) throws InterruptedException {
        // Waits only for a non-null value, so tests that wait for a cleared value call await
        // directly.
        await(() -> liveData.getValue() != null);
        return liveData.getValue();
    }

    private static LiveData<BannerMessageManager.BannerMessageData> banner() {
        return BannerMessageManager.getInstance().getBannerMessage();
    }

    private static void awaitBanner(InfoBannerType type, String text) throws InterruptedException {
        // Type and text must both match, so a success banner or an error with other text keeps the
        // wait going.
        await(() -> banner().getValue() != null && banner().getValue().getType() == type && banner().getValue().getText().equals(text));
    }

    private static GBVariant variant(String id) throws Exception {
        // Every variant built here belongs to product p1; only the id varies.
        return new GBVariant(new JSONObject().put("id", id).put("product", new JSONObject().put("id", "p1")));
    }

    private static List<String> ids(List<GBVariant> variants) {
        return variants.stream().map(variant -> variant.id).collect(Collectors.toList());
    }

    private List<String> bagIds() {
        // Each bag item reads as id, "x", quantity, so v1 with quantity 3 gives "v1x3"; awaitBag
        // checks for a bag value before calling this.
        return repository.getBagRepository().getGbBagLive().getValue().getBagVariants().stream()
                .map(item -> item.getVariant().id + "x" + item.getQuantity()).collect(Collectors.toList());
    }

    private void awaitBag(String... items) throws Exception {
        LiveData<GBBag> bag = repository.getBagRepository().getGbBagLive();
        // With no items given it waits for an empty bag.
        await(() -> bag.getValue() != null && bagIds().equals(Arrays.asList(items)));
    }

    @Test
    public void getInstanceLoadsTheCurrency() throws Exception {
        // EUR comes from the seed the server returns for infos.
        assertEquals("EUR", awaitValue(CommerceRepository.getInstance().getCommerceInfos()).currency);
    }

    @Test
    public void loadCommerceBagShowsTheCachedBagThenTheServers() throws Exception {
        repository.addToCartRequest(variant("v1"), 1, BagActionType.ADD);
        awaitBag("v1x1");

        // Server down: the cache stays, with an error banner
        server.stop();
        // With the server stopped the reload fails, which must raise an error banner while the
        // cached bag stays.
        repository.resetData();
        await(() -> banner().getValue() != null && banner().getValue().getType() == InfoBannerType.ERROR);
        assertEquals(Arrays.asList("v1x1"), bagIds());

        // A new server, empty bag: the cache at once, then the server's
        startNewServer();
        repository.resetData();
        // Checked right after resetData, before any looper idle, so this is the cached bag and not
        // the new server's answer.
        assertEquals(Arrays.asList("v1x1"), bagIds());
        // The new server's bag is empty, so this waits for its answer to replace the cache.
        awaitBag();

        // With the commerce API setting false, resetData leaves the bag LiveData without a value.
        System.setProperty("commerce.api.enabled", "false");
        repository.resetData();
        assertNull(repository.getBagRepository().getGbBagLive().getValue());
    }

    @Test
    public void loadPaymentServicesGivesTheStripeKey() throws Exception {
        repository.loadPaymentServices();
        // The key comes from the seed the server returns for payment-services.
        assertEquals("pk_test_commerce_stub", awaitValue(repository.getPaymentServices()).getStripePublicKey());
    }

    @Test
    public void loadProductsPagesFiltersThenShowsTheCachedFirstPage() throws Exception {
        CatalogListRepositoryData list = repository.getCatalogListRepositoryData("women", false);
        // Pages hold two variants: page one of three gives v1 and v2 with a next link, so more
        // pages remain.
        repository.loadProducts("women", 1, null, true, false);
        assertEquals(Arrays.asList("v1", "v2"), ids(awaitValue(list.getVariants())));
        assertEquals(3, (int) awaitValue(list.getTotalVariants()));
        assertTrue(list.getHasMorePages().getValue());

        // Page two is appended, giving v1, v2, v3; as 2 × 2 = 4 is not below 3, next is null and
        // no pages remain.
        repository.loadProducts("women", 2, null, false, false);
        await(() -> ids(list.getVariants().getValue()).equals(Arrays.asList("v1", "v2", "v3")));
        assertFalse(list.getHasMorePages().getValue());

        CommerceFilters filters = new CommerceFilters();
        filters.selectedOptions.put("color", "white");
        // Only v3 is white, so the filtered first page replaces the list and the total becomes 1.
        repository.loadProducts("women", 1, filters, true, false);
        await(() -> ids(list.getVariants().getValue()).equals(Arrays.asList("v3")) && list.getTotalVariants().getValue() == 1);

        server.stop();
        // With the server stopped, the first page falls back to the two cached variants and
        // loading must end.
        repository.loadProducts("women", 1, null, true, false);
        await(() -> list.getVariants().getValue().size() == 2 && !list.getIsLoading().getValue());
    }

    @Test
    public void loadOptionValuesPostsTheSectionOptions() throws Exception {
        repository.loadOptionValues("women");
        // The server sorts option names and values, so the text is stable, with M before S.
        assertEquals("{color=[black, white], size=[M, S]}",
                awaitValue(repository.getCatalogListRepositoryData("women", false).getOptionValues()).toString());
    }

    @Test
    public void loadVariantDetailsSelectsTheVariantOrNotifiesTheFailure() throws Exception {
        CatalogProductDetailsRepositoryData product =
                repository.getProductDetailsRepositoryData(CatalogProductDetailsRepositoryData.getRepositoryKey("p1"), false);
        // v3 exists under p1, so it becomes the selected variant.
        repository.loadVariantDetails("p1", "v3");
        assertEquals("v3", awaitValue(product.getSelectedVariant()).id);
        // v9 has no match, the server answers 404, and p1 is posted as the product that failed to
        // load.
        repository.loadVariantDetails("p1", "v9");
        assertEquals("p1", awaitValue(product.getFailedLoadingProductId()));

        final MutableLiveData<GBVariant> handed = new MutableLiveData<>();
        // With a listener the variant goes to the listener only; the selection stays v3, as
        // checked below.
        repository.loadVariantDetails("p1", "v2", new CommerceAPIManagerListener() {
            @Override
            public void onRequestResponse(CommerceAPIResponse response) {
                handed.postValue((GBVariant) response.getDataResponse());
            }
        });
        assertEquals("v2", awaitValue(handed).id);
        assertEquals("v3", product.getSelectedVariant().getValue().id);
    }

    @Test
    public void loadVariantDetailsByOptionSelectionSelectsTheMatchingVariantOrNone() throws Exception {
        LiveData<GBVariant> selected = repository.getProductDetailsRepositoryData(
                CatalogProductDetailsRepositoryData.getRepositoryKey("p1"), false).getSelectedVariant();
        // v3 is the first p1 variant whose color is white.
        repository.loadVariantDetailsByOptionSelection("p1", Arrays.asList(new DropdownOptionDisplay("color", "white")));
        assertEquals("v3", awaitValue(selected).id);

        repository.loadVariantDetailsByOptionSelection("p1", null);
        // No p1 variant is both white and S, so the selection becomes null, which needs await
        // rather than awaitValue.
        repository.loadVariantDetailsByOptionSelection("p1",
                Arrays.asList(new DropdownOptionDisplay("color", "white"), new DropdownOptionDisplay("size", "S")));
        await(() -> selected.getValue() == null);
    }

    @Test
    public void addToCartRequestVibratesReloadsTheBagAndShowsTheBanners() throws Exception {
        repository.addToCartRequest(variant("v1"), 1, BagActionType.ADD);
        awaitBag("v1x1");
        awaitBanner(InfoBannerType.SUCCESS, Languages.getCommerceDetailsAddToCartSuccess());
        // Robolectric's shadow Vibrator records that the successful add vibrated.
        assertTrue(shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // EDIT sets the quantity of the existing line to 3 rather than adding a line.
        repository.addToCartRequest(variant("v1"), 3, BagActionType.EDIT);
        awaitBag("v1x3");
        // After the edit no banner may be showing.
        await(() -> banner().getValue() == null);
        // The server doesn't know v9, so the add fails with the error banner, and the failed item
        // must not be queued offline.
        repository.addToCartRequest(variant("v9"), 1, BagActionType.ADD);
        awaitBanner(InfoBannerType.ERROR, Languages.getCommerceDetailsAddToCartFailed());
        assertFalse(repository.getBagRepository().hasOfflineItems());
    }

    @Test
    public void updateServerWithOfflineDataSendsTheQueuedItems() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes GBNetworkManager report no network, so the add is queued and
        // still reported as a success.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server.stop();
        repository.addToCartRequest(variant("v2"), 2, BagActionType.ADD);
        awaitBanner(InfoBannerType.SUCCESS, Languages.getCommerceDetailsAddToCartSuccess());
        assertTrue(repository.getBagRepository().hasOfflineItems());

        // The saved network info is restored before the queue is sent.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        startNewServer();
        repository.updateServerWithOfflineData();
        // The queued item reaches the new, empty server, and the queue then empties.
        awaitBag("v2x2");
        assertFalse(repository.getBagRepository().hasOfflineItems());
    }

    @Test
    public void loadOrdersPagesThenShowsTheCachedFirstPage() throws Exception {
        OrderListRepositoryData orders = repository.getOrderRepositoryData("orders", false);
        // Page size 2: three orders give two on page one, then all three after page two, with no
        // next page.
        repository.loadOrders("orders", 1, 2, true);
        assertEquals(2, awaitValue(orders.getOrders()).size());
        repository.loadOrders("orders", 2, 2, false);
        await(() -> orders.getOrders().getValue().size() == 3);
        assertFalse(orders.getHasMorePages().getValue());

        server.stop();
        OrderListRepositoryData cachedOrders = repository.getOrderRepositoryData("cached-orders", false);
        // With the server down, a list under a new key still gets the two orders cached from the
        // first page above.
        repository.loadOrders("cached-orders", 1, 2, true);
        assertEquals(2, awaitValue(cachedOrders.getOrders()).size());
    }

    @Test
    public void loadOrderDetailsPostsTheOrderOrNull() throws Exception {
        MutableLiveData<GBOrder> order = new MutableLiveData<>();
        repository.loadOrderDetails(order, "orders", "o2");
        // 29.9 is the o2 total from the seed; delta 0 asks for the exact double.
        assertEquals(29.9, awaitValue(order).total, 0);
        // An unknown order id gets a 404, and null is posted over the earlier order.
        repository.loadOrderDetails(order, "orders", "o9");
        await(() -> order.getValue() == null);
    }

    @Test
    public void resetDataGivesNewLiveDatasAndReloads() throws Exception {
        LiveData<GBCommerceBaseInfos> infos = repository.getCommerceInfos();
        repository.resetData();
        // resetData replaces the LiveData objects; both infos and bag then load again.
        assertNotSame(infos, repository.getCommerceInfos());
        awaitValue(repository.getCommerceInfos());
        awaitValue(repository.getBagRepository().getGbBagLive());
    }

    @Test
    public void setPaymentResponseDeliversOnTheMainThread() {
        GBPaymentResponse paymentResponse = new GBPaymentResponse();
        // The response is posted, not set, so it stays null until the main looper runs.
        repository.setPaymentResponse(paymentResponse);
        assertNull(repository.getPaymentResponse().getValue());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(paymentResponse, repository.getPaymentResponse().getValue());
    }

    private Activity payOrder(boolean readyToPay) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The singleton is cleared by reflection so each payOrder gets a new manager that reads
        // the ready flag set next.
        Field instance = GBGooglePayManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = GBGooglePayManager.getInstance();
        // The flag is static in PaymentsClient, so it holds for every client created after this
        // call.
        PaymentsClient.setReadyToPay(readyToPay);
        manager.setActivity(activity);
        MutableLiveData<GBOrder> order = new MutableLiveData<>();
        order.setValue(new GBOrder(new JSONObject().put("total", 42.5)));
        // The total 42.5 becomes the payment sheet's total price.
        manager.checkoutOrderLiveData = order;
        // Unless ready, pay before the new manager's flag is posted
        if (readyToPay) awaitValue(manager.getIsReadyToPayLiveData());
        // Each callback is appended to responses as "successful paymentData".
        manager.executePayment(new GBGooglePayManager.OnGPayCallback() {
            @Override
            public void onPaymentResponse(boolean successful, JSONObject paymentData) {
                responses.add(successful + " " + paymentData);
            }
        });
        return activity;
    }

    @Test
    public void executePaymentStartsThePaymentSheetWhenReady() throws Exception {
        // Not ready: no payment sheet starts, the callback gets false with no data, and the
        // card-invalid error banner shows.
        assertNull(shadowOf(payOrder(false)).getNextStartedActivityForResult());
        assertEquals("[false null]", responses.toString());
        awaitBanner(InfoBannerType.ERROR, Languages.getShopErrorCardInvalid());

        // Payment services load first so the Stripe key is there for the tokenization parameters.
        repository.loadPaymentServices();
        awaitValue(repository.getPaymentServices());
        ShadowActivity.IntentForResult sheet = shadowOf(payOrder(true)).getNextStartedActivityForResult();
        // 1001 is the request code the manager starts the sheet with, and the one onActivityResult
        // is later fed.
        assertEquals(1001, sheet.requestCode);
        assertEquals("42.5", sheet.intent.getStringExtra(AutoResolveHelper.EXTRA_TOTAL_PRICE));
        assertEquals("EUR", sheet.intent.getStringExtra(AutoResolveHelper.EXTRA_CURRENCY_CODE));
        assertEquals("pk_test_commerce_stub",
                sheet.intent.getBundleExtra(AutoResolveHelper.EXTRA_TOKENIZATION_PARAMETERS).getString("stripe:publishableKey"));
        // Still one response: starting the sheet calls no callback, since the result only comes
        // through onActivityResult.
        assertEquals(1, responses.size());
    }

    @Test
    public void onActivityResultHandsTheStripeTokenOrFails() throws Exception {
        // Called only to get a manager with an activity; its "false null" is cleared next.
        payOrder(false);
        responses.clear();
        String token = "{\"id\":\"tok_1\",\"object\":\"token\"}";
        // Only an OK result with a parsable token succeeds; a token that isn't JSON, a cancel or
        // an error status each give false with null.
        manager.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra(PaymentData.EXTRA_PAYMENT_METHOD_TOKEN, token));
        manager.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra(PaymentData.EXTRA_PAYMENT_METHOD_TOKEN, "not a token"));
        manager.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        manager.onActivityResult(1001, AutoResolveHelper.RESULT_ERROR, new Intent());
        assertEquals("[true " + token + ", false null, false null, false null]", responses.toString());
    }
}
