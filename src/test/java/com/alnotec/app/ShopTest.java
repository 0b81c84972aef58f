package com.alnotec.app;

import static com.alnotec.app.Host.fix;
import static com.alnotec.app.Host.grantLocation;
import static com.alnotec.app.Host.keyed;
import static com.alnotec.app.Host.launch;
import static com.alnotec.app.Host.restarted;
import static com.alnotec.app.Host.returnResult;
import static com.alnotec.app.Host.started;
import static com.alnotec.app.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * One test a job of the app, run through its screens against the shop server stand-in,
 * then the error paths that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Reads the shown text of a view by id; the id must name a TextView or one of its subclasses,
     * such as EditText or Button.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the list has an adapter holding exactly the given number of rows, turning the
     * main looper through waitFor so that asynchronous loads land first. A count that never
     * matches, including one that overshoots, ends in the "timed out" AssertionError after ten
     * seconds.
     */
    static ListView list(Activity screen, int lines) throws InterruptedException {
        ListView list = screen.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == lines);
        return list;
    }

    /**
     * The row's text comes from the adapter item's toString, so these checks follow however the
     * screen's item renders itself.
     */
    static String line(ListView list, int position) {
        return list.getAdapter().getItem(position).toString();
    }

    /**
     * Clicks an entry in the list of the most recently shown AlertDialog, passing the position as
     * the id too and no row view.
     */
    static void chooseInDialog(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
    }

    /**
     * Reads the cart straight from the server, synchronously on the test thread, under Host's
     * current token and key; a session must have been opened first.
     */
    static List<CartItem> serverCart() throws Exception {
        return Api.getClient().getCart(Host.token, Host.key).execute().body();
    }

    @Test
    public void launchOpensMainActivityWithKeyTokenAndCatalogue() throws Exception {
        // launchApp runs SplashScreen until it has its token, hands it the pushed key and launches
        // whatever SplashScreen started, checking that this is MainActivity.
        MainActivity main = Host.launchApp();
        // The key the server pushed must reach MainActivity as its communicationKey.
        assertEquals(Host.pushedKey, main.communicationKey);
        // The default of true means this passes only if the launch intent carries notification
        // explicitly set to false.
        assertFalse(main.getIntent().getBooleanExtra("notification", true));
        assertEquals(5, list(main, 5).getCount());
        // Fruits are listed ahead of vegetables: the first of the five rows is a fruit and the
        // last is a vegetable.
        assertEquals("fruit", main.items.get(0).getType());
        assertEquals("vegetable", main.items.get(4).getType());

        // With the static hand-off cleared, the rebuilt screen must restore all five rows from its
        // intent and saved state alone.
        MainActivity.tempFruit = null;
        assertEquals(5, list(restarted(MainActivity.class, main), 5).getCount());
    }

    @Test
    public void mainActivityOpensProductsAndTheMenuScreens() throws Exception {
        MainActivity main = Host.launchApp();
        // Clicking row 1 hands the item on twice: as intent extras, and through the static fields
        // that ProductDetails reads.
        list(main, 5).performItemClick(null, 1, 1);
        Intent product = started();
        assertEquals("Banana", product.getStringExtra("name"));
        assertEquals(60, product.getIntExtra("price", 0));
        assertEquals("fruit", product.getStringExtra("type"));
        assertEquals(main.items.get(1), ProductDetails.tempItem);
        assertEquals(main.communicationKey, ProductDetails.tempKey);

        shadowOf(main).clickMenuItem(R.id.cart);
        Intent cart = started();
        assertEquals(Cart.class.getName(), cart.getComponent().getClassName());
        assertEquals(main.communicationKey, cart.getStringExtra("key"));

        // A MainActivity started with notification set to true goes straight on to Notifications.
        launch(MainActivity.class, new Intent(main, MainActivity.class).putExtra("notification", true));
        assertEquals(Notifications.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void productListsTheUnitsThatAreSetAndClosesOnceAdded() throws Exception {
        MainActivity main = Host.launchApp();
        // The number of unit options that the first three catalogue items offer, in catalogue
        // order.
        int[] units = {2, 3, 1};
        for (int i = 0; i < units.length; i++) {
            main.openProduct(main.items.get(i));
            RecyclerView recycler = launch(ProductDetails.class, started()).findViewById(R.id.recycler_categories);
            assertEquals(units[i], recycler.getAdapter().getItemCount());
        }
        main.openProduct(main.items.get(0));
        ProductDetails details = launch(ProductDetails.class, started());
        // Clears the static item so that the rebuilt screen has to list the first item's two units
        // from its saved state.
        ProductDetails.tempItem = null;
        RecyclerView restored = restarted(ProductDetails.class, details).findViewById(R.id.recycler_categories);
        assertEquals(2, restored.getAdapter().getItemCount());
        RecyclerView recycler = details.findViewById(R.id.recycler_categories);
        // Row 1 is the second unit of the first item, 500 g at 65, which ProductDetails hands to
        // AddToCart statically.
        recycler.getChildAt(1).performClick();
        ShadowActivity.IntentForResult add = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(AddToCart.class.getName(), add.intent.getComponent().getClassName());
        assertEquals("500 g", AddToCart.tempCategory.getUnit());
        assertEquals("65", AddToCart.tempCategory.getPrice());

        // AddToCart reports an item added with RESULT_FIRST_USER, and ProductDetails then finishes
        // itself.
        shadowOf(details).receiveResult(add.intent, Activity.RESULT_FIRST_USER, new Intent());
        assertTrue(details.isFinishing());
    }

    @Test
    public void addToCartKeepsTheQuantityInBoundsAndOpensTheCart() throws Exception {
        Host.session(true);
        AddToCart.tempItem = Api.getClient().getVegetables().execute().body().get(0);
        AddToCart.tempToken = Host.token;
        AddToCart.tempKey = Host.key;
        AddToCart.tempCategory = new Category("5 kg", "140");
        AddToCart screen = launch(AddToCart.class, keyed(AddToCart.class));
        // Quantity starts at 1 and does not drop below it.
        screen.decrease(null);
        assertEquals("1", text(screen, R.id.text_quantity));
        screen.increase(null);
        screen.increase(null);
        // Two increases take the quantity from 1 to 3, and 3 × 140 gives ₹ 420.
        assertEquals("₹ 420", text(screen, R.id.total_price));
        // 100 is the upper bound: an increase from there leaves the quantity at 100.
        screen.textQuantity.setText("100");
        screen.increase(null);
        assertEquals("100", text(screen, R.id.text_quantity));

        // With both statics cleared, the rebuilt screen must show the category's price from its
        // saved state.
        AddToCart.tempItem = null;
        AddToCart.tempCategory = null;
        AddToCart again = restarted(AddToCart.class, screen);
        assertEquals("₹ 140", text(again, R.id.item_price));
        Host.server.failing = "orders/addvegetable";
        // The server clears failing once it has failed a call, so only this first attempt fails
        // and shows the toast.
        again.addToCart(new Button(again));
        waitFor(() -> ShadowToast.showedToast("There was a problem in adding this item to cart"));

        again.textQuantity.setText("2");
        again.addToCart(new Button(again));
        Intent cart = started();
        assertEquals(Cart.class.getName(), cart.getComponent().getClassName());
        // The server cart holds one vegetable line, with the quantity typed just before adding and
        // the category's price.
        assertEquals(1, serverCart().size());
        assertEquals("vegetable", serverCart().get(0).getType());
        assertEquals(2, serverCart().get(0).getQuantity());
        assertEquals("140", serverCart().get(0).getPrice());
    }

    @Test
    public void addingToTheCartBeforeSignInOpensAccount() throws Exception {
        Host.session(false);
        AddToCart.tempItem = Api.getClient().getFruits().execute().body().get(0);
        AddToCart.tempToken = Host.token;
        AddToCart.tempKey = Host.key;
        AddToCart.tempCategory = new Category("1 kg", "120");
        AddToCart screen = launch(AddToCart.class, keyed(AddToCart.class));
        Host.server.failing = "orders/addfruit";
        screen.addToCart(new Button(screen));
        waitFor(() -> ShadowToast.showedToast("There was a problem in adding this item to cart"));
        // With the failure spent but no user signed in, the second attempt opens Account with the
        // session's key instead of Cart.
        screen.addToCart(new Button(screen));
        Intent account = started();
        assertEquals(Account.class.getName(), account.getComponent().getClassName());
        assertEquals(Host.key, account.getStringExtra("key"));
        // AddToCart stays open, so the user returns to it after signing in.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void cartListsRemovesByTypeEmptiesAndPlacesTheOrder() throws Exception {
        Host.session(true);
        Api.getClient().addFruit(Host.token, Host.key, "2", "1", "1 kg").execute();
        Api.getClient().addVegetable(Host.token, Host.key, "1", "1", "1 kg").execute();
        // The two lines added above price out at ₹ 240 for the fruit and ₹ 30 for the vegetable, ₹
        // 270 in all.
        Cart cart = launch(Cart.class, keyed(Cart.class));
        ListView list = list(cart, 2);
        assertTrue(line(list, 1).startsWith("Potato"));
        assertEquals("₹ 270", text(cart, R.id.text_price));

        // Clicking a row asks for confirmation, and the dialog's positive button removes that
        // line.
        list.performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        list(cart, 1);
        assertEquals("₹ 240", text(cart, R.id.text_price));
        // ₹ 270 − ₹ 30 = ₹ 240, and the line left on the server is the fruit, so only the
        // vegetable line went.
        assertEquals("fruit", serverCart().get(0).getType());

        cart.placeOrder(null);
        Intent placeOrder = started();
        assertEquals(PlaceOrder.class.getName(), placeOrder.getComponent().getClassName());
        assertEquals(Host.key, placeOrder.getStringExtra("key"));
        // Cart passes its items to PlaceOrder through the static tempItems rather than the intent.
        assertEquals(1, PlaceOrder.tempItems.size());

        // Emptying the cart brings the list to zero rows and the total to ₹ 0.
        cart.emptyCart(null);
        list(cart, 0);
        assertEquals("₹ 0", text(cart, R.id.text_price));

        Host.server.failing = "orders/cart";
        cart.loadCart();
        waitFor(() -> ShadowToast.showedToast("Unable to load your cart"));
    }

    @Test
    public void placeOrderPrefillsTakesTheLocationAndOpensOrders() throws Exception {
        Host.session(true);
        Api.getClient().addFruit(Host.token, Host.key, "2", "1", "1 kg").execute();
        PlaceOrder.tempItems = serverCart();
        PlaceOrder screen = launch(PlaceOrder.class, keyed(PlaceOrder.class));
        assertEquals("₹ 240", text(screen, R.id.text_price));
        // The address and location are filled in asynchronously from the user's server data, with
        // latitude first: the session stored longitude 77.2 and latitude 28.6.
        waitFor(() -> !text(screen, R.id.text_address).isEmpty());
        assertEquals("12 Market Road", text(screen, R.id.text_address));
        assertEquals("28.6,77.2", text(screen, R.id.text_location));

        grantLocation();
        screen.currentLocation(new Button(screen));
        // A device fix replaces the prefilled location in the same latitude,longitude form.
        fix(28.7, 77.1);
        assertEquals("28.7,77.1", text(screen, R.id.text_location));

        // The rebuilt screen's user-data call fails and it has no static items, yet it must keep
        // the ₹ 240 total from saved state and still stop refreshing.
        Host.server.failing = "users/userdata";
        PlaceOrder.tempItems = null;
        PlaceOrder again = restarted(PlaceOrder.class, screen);
        assertEquals("₹ 240", text(again, R.id.text_price));
        waitFor(() -> !again.swipeRefreshLayout.isRefreshing());

        Host.server.failing = "orders/placeorder";
        screen.buttonPlaceOrder(null);
        // Waits until the server has spent the failure on the first order call, so that the second
        // one succeeds.
        waitFor(() -> Host.server.failing == null);
        screen.buttonPlaceOrder(null);
        assertEquals(Orders.class.getName(), started().getComponent().getClassName());
        List<Order> orders = Api.getClient().allOrders(Host.token, Host.key).execute().body();
        assertEquals(240, orders.get(0).getTotal());
        // Placing the order records its ₹ 240 total on the server and empties the server cart.
        assertTrue(serverCart().isEmpty());
    }

    @Test
    public void ordersShowItemsCancelAndModify() throws Exception {
        Host.session(true);
        Api.getClient().addFruit(Host.token, Host.key, "1", "3", "1 kg").execute();
        Api.getClient().placeOrder(Host.token, Host.key, "12 Market Road", "77.2", "28.6").execute();
        Api.getClient().addVegetable(Host.token, Host.key, "3", "2", "1 kg").execute();
        Api.getClient().placeOrder(Host.token, Host.key, "12 Market Road", "77.2", "28.6").execute();
        Orders orders = launch(Orders.class, keyed(Orders.class));

        // Row 0 is the first order placed, whose one line is the Mango; option 0 of a row's menu
        // shows its lines in a message dialog.
        list(orders, 2).performItemClick(null, 0, 0);
        chooseInDialog(0);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        assertEquals("Mango: 1 x 1 kg at ₹ 150", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        list(orders, 2).performItemClick(null, 0, 0);
        chooseInDialog(1);
        // Option 1 cancels the order, which stays listed with its row marked cancelled.
        waitFor(() -> line(orders.list, 0).contains("cancelled"));

        list(orders, 2).performItemClick(null, 1, 1);
        // Option 2 on the second order opens Cart; the order is taken off the server and its
        // Tomato line, quantity 3, goes back into the cart.
        chooseInDialog(2);
        assertEquals(Cart.class.getName(), started().getComponent().getClassName());
        assertEquals(1, Api.getClient().allOrders(Host.token, Host.key).execute().body().size());
        assertEquals("Tomato", serverCart().get(0).getName());
        assertEquals(3, serverCart().get(0).getQuantity());

        Host.server.failing = "orders/allorders";
        orders.loadOrders();
        waitFor(() -> ShadowToast.showedToast("Unable to load your orders"));
    }

    @Test
    public void notificationsListTitleAndText() throws Exception {
        // Only the server is reset here, with no new session, so the screen is launched under
        // whatever token and key Host holds.
        Host.start();
        Notifications screen = launch(Notifications.class, keyed(Notifications.class));
        // Each row joins a notification's title and text with a line break.
        assertEquals("Welcome\nFresh fruits and vegetables, delivered to your door.", line(list(screen, 2), 0));
        Host.server.failing = "notifications";
        launch(Notifications.class, keyed(Notifications.class));
        waitFor(() -> ShadowToast.showedToast("Unable to load the notifications"));
    }

    @Test
    public void signInSignsUpANewUserThenSignsInTheKnownUser() throws Exception {
        Host.session(false);
        Account account = launch(Account.class, keyed(Account.class));
        Intent signInIntent = started();
        // Account starts the sign-in intent, which the manifest has to resolve to SignInActivity
        // for launch to pass.
        SignInActivity signIn = launch(SignInActivity.class, signInIntent);
        signIn.findViewById(android.R.id.button1).performClick();
        // An empty number is refused and the sign-in screen stays open.
        assertFalse(signIn.isFinishing());
        ((EditText) signIn.findViewById(android.R.id.edit)).setText("+919811111111");
        signIn.findViewById(android.R.id.button1).performClick();
        returnResult(account, signInIntent, signIn);

        Intent signUp = started();
        // A number the server does not know leads Account to start UserInfo with new set to true,
        // to sign the user up.
        assertTrue(signUp.getBooleanExtra("new", false));
        UserInfo info = launch(UserInfo.class, signUp);
        ((EditText) info.findViewById(R.id.text_name)).setText("Ravi");
        ((EditText) info.findViewById(R.id.text_address)).setText("4 Lake View");
        grantLocation();
        info.currentLocation(new Button(info));
        fix(19.1, 72.8);
        Host.server.failing = "users/newuser";
        info.updateInformation(new Button(info));
        waitFor(() -> ShadowToast.showedToast("Unable to update your information"));
        info.updateInformation(new Button(info));
        waitFor(info::isFinishing);
        // Account shows the new user's name and number only once it receives UserInfo's result.
        returnResult(account, signUp, info);
        assertEquals("Ravi", text(account, R.id.text_name));
        assertEquals("+919811111111", text(account, R.id.text_number));
        assertEquals(View.VISIBLE, account.frame.getVisibility());

        // A second device session for the same Firebase user: Account there signs the known user
        // in and loads the address saved at sign-up, with no sign-up step.
        Host.token = "another device";
        Api.getClient().requestToken(Host.token).execute();
        Host.key = Host.pushedKey;
        Account again = launch(Account.class, keyed(Account.class));
        waitFor(() -> "4 Lake View".equals(text(again, R.id.text_address)));
        assertEquals("Ravi", text(again, R.id.text_name));
    }

    @Test
    public void editedInformationIsSavedAndShown() throws Exception {
        Host.session(true);
        Account account = launch(Account.class, keyed(Account.class));
        waitFor(() -> "Asha".equals(text(account, R.id.text_name)));
        account.editInformation(null);
        UserInfo info = launch(UserInfo.class, started());
        ((EditText) info.findViewById(R.id.text_name)).setText("Asha Rao");
        Host.server.failing = "users/changedata";
        info.updateInformation(new Button(info));
        waitFor(() -> ShadowToast.showedToast("Unable to update your information"));
        info.updateInformation(new Button(info));
        // Account shows the new name without any result passed back, as UserInfo reaches Account
        // through its static account field.
        waitFor(() -> "Asha Rao".equals(text(account, R.id.text_name)));
        assertTrue(info.isFinishing());

        // With that field cleared, a rebuilt UserInfo must still save and finish without Account.
        UserInfo.account = null;
        UserInfo again = restarted(UserInfo.class, info);
        again.updateInformation(new Button(again));
        waitFor(again::isFinishing);
    }

    @Test
    public void signOutAsksForSignInAgain() throws Exception {
        Host.session(true);
        Account account = launch(Account.class, keyed(Account.class));
        waitFor(() -> "Asha".equals(text(account, R.id.text_name)));
        // Signing out starts the sign-in screen and signs the Firebase user out.
        account.signOut(null);
        launch(SignInActivity.class, started());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Once the server has signed the session out, Account asks for sign-in once more.
        launch(SignInActivity.class, started());
        assertEquals("no", Api.getClient().isSignedIn(Host.token, Host.key).execute().body().getStatus());
    }

    @Test
    public void accountShowsAFailedCallInsteadOfCrashing() throws Exception {
        for (String path : List.of("users/issignedin", "users/userdata", "users/signin")) {
            Host.session(true);
            // Signing the session out on the server, while the Firebase user stays signed in,
            // makes Account go through its check, load and sign-in calls, so each path here can be
            // failed.
            Api.getClient().signOut(Host.token, Host.key).execute();
            Host.server.failing = path;
            ShadowToast.reset();
            launch(Account.class, keyed(Account.class));
            waitFor(() -> ShadowToast.shownToastCount() == 1);
            // Each failed path must give exactly one toast; only a failed sign-in gives its own
            // text.
            assertEquals(path.equals("users/signin") ? "Failed to sign in" : "Unable to load your account", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void locationOffAsksToTurnItOnAndRetriesOnOk() throws Exception {
        Host.session(true);
        UserInfo info = launch(UserInfo.class, keyed(UserInfo.class));
        grantLocation();
        LocationManager manager = (LocationManager) info.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Button button = new Button(info);
        // With GPS off, asking for the location opens the location settings for a result and
        // disables the button until the answer comes.
        info.currentLocation(button);
        ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Location.REQUEST_CHECK_SETTINGS, request.requestCode);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, request.intent.getAction());
        assertFalse(button.isEnabled());

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // An OK answer retries the request; the fix then fills in the location and the button is
        // enabled again.
        shadowOf(info).receiveResult(request.intent, Activity.RESULT_OK, null);
        fix(28.5, 77.0);
        assertEquals("28.5,77.0", text(info, R.id.text_location));
        assertTrue(button.isEnabled());

        // The settings screen's answer reaches a screen that Android made again meanwhile.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        info.currentLocation(button);
        restarted(UserInfo.class, info).onActivityResult(Location.REQUEST_CHECK_SETTINGS, Activity.RESULT_CANCELED, null);
        PlaceOrder.tempItems = new ArrayList<CartItem>();
        PlaceOrder order = launch(PlaceOrder.class, keyed(PlaceOrder.class));
        order.currentLocation(new Button(order));
        restarted(PlaceOrder.class, order).onActivityResult(Location.REQUEST_CHECK_SETTINGS, Activity.RESULT_CANCELED, null);
        // The count expects one toast from each of the two cancelled answers, one for UserInfo and
        // one for PlaceOrder, and no others in this test.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void failedLaunchCallOpensErrorWithItsText() throws Exception {
        for (String[] failing : new String[][] {{"items/fruits", "Problem in getting fruits"}, {"users/token", "The server did not send the keys"}}) {
            // Host.start clears failing each time round, so only the path named in that round
            // fails.
            Host.start();
            Host.server.failing = failing[0];
            Robolectric.buildActivity(SplashScreen.class).setup();
            assertEquals(failing[1], started().getStringExtra("text"));
        }
        // Port 1 refuses every call; as the launch calls race, the error text may come from
        // whichever of them fails first.
        System.setProperty("api.url", "http://127.0.0.1:1/");
        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent error = started();
        assertTrue(List.of("Problem in getting fruits", "Problem in getting vegetables", "The server did not send the keys").contains(error.getStringExtra("text")));
        Error screen = launch(Error.class, error);
        assertEquals(error.getStringExtra("text"), text(screen, R.id.text_error));
    }

    @Test
    public void userInfoWithAnEmptyFieldSendsNothing() throws Exception {
        Host.session(true);
        // No address is given, so that field stays empty while name and location are filled.
        UserInfo info = launch(UserInfo.class, keyed(UserInfo.class).putExtra("name", "Asha").putExtra("longitude", "77.2").putExtra("latitude", "28.6"));
        ((EditText) info.findViewById(R.id.text_name)).setText("Changed");
        Button button = new Button(info);
        info.updateInformation(button);
        assertEquals("Please Fill in all the fields", ShadowToast.getTextOfLatestToast());
        // The check stops the update before anything is sent: the button stays enabled and the
        // server keeps the old name.
        assertTrue(button.isEnabled());
        assertEquals("Asha", Api.getClient().userData(Host.token, Host.key).execute().body().getName());
    }
}
