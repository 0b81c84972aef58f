/*
 * Declares the shop server's HTTP endpoints for Retrofit, which builds each call from these
 * annotations. Every endpoint is a GET whose arguments travel as query parameters. Apart from the
 * catalogue and notification lists and requestToken, every call carries the session token and key.
 * Most operations answer with a Response status, while reads decode into lists or UserData.
 */
package com.alnotec.app;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {
    /**
     * The catalogue and notification lists carry no session token or key.
     */
    @GET("items/fruits/")
    Call<List<Items>> getFruits();

    @GET("items/vegetables/")
    Call<List<Items>> getVegetables();

    @GET("notifications/")
    Call<List<Notification>> allNotifications();

    /**
     * Quantity and id travel as text; AddToCart sends the quantity exactly as typed and the item
     * id as a decimal string.
     */
    @GET("orders/addfruit/")
    Call<Response> addFruit(@Query("token") String token, @Query("key") String key, @Query("quantity") String quantity, @Query("id") String id,@Query("unit") String unit);

    @GET("orders/addvegetable/")
    Call<Response> addVegetable(@Query("token") String token, @Query("key") String key,@Query("quantity") String quantity, @Query("id") String id, @Query("unit") String unit);

    @GET("orders/allorders/")
    Call<List<Order>> allOrders(@Query("token") String token, @Query("key") String key);

    @GET("orders/cancel/")
    Call<Response> cancelOrder(@Query("token") String token, @Query("key") String key, @Query("order") String orderNumber);

    /**
     * Takes the same eight parameters as newUser, under a different path.
     */
    @GET("users/changedata/")
    Call<Response> changeData(@Query("token") String token, @Query("key") String key,@Query("uid") String id, @Query("name") String name, @Query("number") String number, @Query("address") String address,@Query("longitude") String longitude,@Query("latitude") String latitude);

    @GET("orders/emptycart/")
    Call<Response> emptyCart(@Query("token") String token, @Query("key") String key);

    @GET("orders/cart/")
    Call<List<CartItem>> getCart(@Query("token") String token, @Query("key") String key);

    @GET("users/issignedin/")
    Call<Response> isSignedIn(@Query("token") String token, @Query("key") String key);

    @GET("orders/modify/")
    Call<Response> modifyOrder(@Query("token") String token, @Query("key") String key, @Query("order") String orderNumber);

    @GET("users/newuser/")
    Call<Response> newUser(@Query("token") String token, @Query("key") String key, @Query("uid") String id, @Query("name") String name, @Query("number") String number, @Query("address") String address, @Query("longitude") String longitude, @Query("latitude") String latitude);

    @GET("orders/items/")
    Call<List<OrderItem>> orderItems(@Query("token") String token, @Query("key") String key,@Query("order") String orderNumber);

    @GET("orders/placeorder/")
    Call<Response> placeOrder(@Query("token") String token, @Query("key") String key, @Query("address") String address, @Query("longitude") String longitude, @Query("latitude") String latitude);

    /**
     * Removal names the item and unit but no quantity.
     */
    @GET("orders/removefruit/")
    Call<Response> removeFruit(@Query("token") String token, @Query("key") String key, @Query("id") String id,@Query("unit") String unit);

    @GET("orders/removevegetable/")
    Call<Response> removeVegetable(@Query("token") String token, @Query("key") String key,@Query("id") String id, @Query("unit") String unit);

    /**
     * Unlike the other session calls, this one sends a single value under the token parameter and
     * no key.
     */
    @GET("users/token/")
    Call<Response> requestToken(@Query("token") String communicationToken);

    /**
     * The uid here is the Firebase user id, as Account passes it.
     */
    @GET("users/signin/")
    Call<Response> signIn(@Query("token") String token, @Query("key") String key,@Query("uid") String id);

    @GET("users/signout/")
    Call<Response> signOut(@Query("token") String token, @Query("key") String key);

    @GET("users/userdata/")
    Call<UserData> userData(@Query("token") String token, @Query("key") String key);

    /**
     * uid_token carries a Firebase ID token rather than a uid; Account sends a freshly refreshed
     * one.
     */
    @GET("users/userexists/")
    Call<Response> userExists(@Query("token") String token, @Query("key") String key,@Query("uid_token") String id);
}
