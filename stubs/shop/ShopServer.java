/*
 * Stand-in for the shop's server, which can't be had here: a small working server on the JDK's
 * com.sun.net.httpserver that answers every path and query name of ApiInterface from state kept in
 * memory (sessions, users, carts and orders). The fruits, vegetables and notifications come from
 * stubs/shop/shop.json. users/token makes a random communication key and pushes it to the device
 * token through pushListener, as the shop's server does through Firebase Cloud Messaging.
 */
package shop;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

public class ShopServer {
    static final String SUCCESS = "success";
    static final String FAILED = "failed";
    static final String NOT_REGISTERED = "not_registered";

    static class Item {
        int id;
        String name, hindiName, type, description, image, unit, unit2, unit3;
        int price, price2, price3;
    }

    static class Catalogue {
        List<Item> fruits, vegetables;
        JsonArray notifications;
    }

    static class Line {
        int id;
        String type, name, unit, price;
        int quantity;
    }

    static class Order {
        int number, total;
        String status = "placed", address, longitude, latitude;
        transient List<Line> items;
    }

    static class User {
        String name, number, address, longitude, latitude;
    }

    static class Session {
        String key;
        String uid;
    }

    /** Hears (device token, key) for each key that users/token makes; runs deliver it to the app. */
    public volatile BiConsumer<String, String> pushListener;
    /** A path whose next call is answered as an unknown path is, with an error status; runs set it. */
    public volatile String failing;

    final Gson gson = new Gson();
    final Catalogue catalogue;
    final HttpServer http;
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, User> users = new HashMap<>();
    final Map<String, List<Line>> carts = new HashMap<>();
    final Map<String, List<Order>> orders = new HashMap<>();
    int lastOrderNumber = 0;

    public ShopServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/shop/shop.json"))) {
            catalogue = gson.fromJson(reader, Catalogue.class);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Object answer;
        synchronized (this) {
            if (path.equals(failing)) {
                failing = null;
                answer = null;
            } else {
                answer = answer(path, query);
            }
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    Object answer(String path, Map<String, String> q) {
        switch (path) {
            case "items/fruits":
                return catalogue.fruits;
            case "items/vegetables":
                return catalogue.vegetables;
            case "notifications":
                return catalogue.notifications;
            case "users/token":
                Session created = new Session();
                created.key = UUID.randomUUID().toString();
                sessions.put(q.get("token"), created);
                if (pushListener != null) {
                    pushListener.accept(q.get("token"), created.key);
                }
                return status(SUCCESS);
        }
        boolean listDue = path.equals("orders/cart") || path.equals("orders/allorders") || path.equals("orders/items");
        Session session = sessions.get(q.get("token"));
        if (session == null || !session.key.equals(q.get("key"))) {
            return listDue ? new ArrayList<>() : status(FAILED);
        }
        switch (path) {
            case "users/userexists":
                return status(users.containsKey(uidOf(q.get("uid_token"))) ? "yes" : "no");
            case "users/signin":
                if (!users.containsKey(q.get("uid"))) {
                    return status(FAILED);
                }
                session.uid = q.get("uid");
                return status(SUCCESS);
            case "users/newuser":
                session.uid = q.get("uid");
                return saveUser(session, q);
            case "users/changedata":
                return session.uid == null ? status(NOT_REGISTERED) : saveUser(session, q);
            case "users/issignedin":
                return status(session.uid == null ? "no" : "yes");
            case "users/signout":
                session.uid = null;
                return status(SUCCESS);
            case "users/userdata":
                return session.uid == null ? new User() : users.get(session.uid);
        }
        if (session.uid == null) {
            return listDue ? new ArrayList<>() : status(NOT_REGISTERED);
        }
        List<Line> cart = carts.computeIfAbsent(session.uid, uid -> new ArrayList<>());
        List<Order> placed = orders.computeIfAbsent(session.uid, uid -> new ArrayList<>());
        switch (path) {
            case "orders/addfruit":
                return addToCart(cart, catalogue.fruits, q);
            case "orders/addvegetable":
                return addToCart(cart, catalogue.vegetables, q);
            case "orders/removefruit":
            case "orders/removevegetable":
                String type = path.substring("orders/remove".length());
                boolean removed = cart.removeIf(line -> line.type.equals(type) && q.get("id").equals("" + line.id) && line.unit.equals(q.get("unit")));
                return status(removed ? SUCCESS : FAILED);
            case "orders/emptycart":
                cart.clear();
                return status(SUCCESS);
            case "orders/cart":
                return cart;
            case "orders/placeorder":
                if (cart.isEmpty()) {
                    return status(FAILED);
                }
                Order order = new Order();
                order.number = ++lastOrderNumber;
                order.items = new ArrayList<>(cart);
                for (Line line : cart) {
                    order.total += line.quantity * Integer.parseInt(line.price);
                }
                order.address = q.get("address");
                order.longitude = q.get("longitude");
                order.latitude = q.get("latitude");
                placed.add(order);
                cart.clear();
                return status(SUCCESS);
            case "orders/allorders":
                return placed;
        }
        Order order = null;
        for (Order each : placed) {
            if (("" + each.number).equals(q.get("order"))) {
                order = each;
            }
        }
        if (order == null) {
            return listDue ? new ArrayList<>() : status(FAILED);
        }
        switch (path) {
            case "orders/items":
                return order.items;
            case "orders/cancel":
                order.status = "cancelled";
                return status(SUCCESS);
            case "orders/modify":
                placed.remove(order);
                for (Line line : order.items) {
                    addLine(cart, line);
                }
                return status(SUCCESS);
        }
        return null;
    }

    /** The sign-in stand-in's ID token carries its claims as Base64 JSON; user_id is the uid. */
    String uidOf(String idToken) {
        String claims = new String(Base64.getUrlDecoder().decode(idToken), StandardCharsets.UTF_8);
        return (String) gson.fromJson(claims, Map.class).get("user_id");
    }

    Map<String, String> saveUser(Session session, Map<String, String> q) {
        User user = new User();
        user.name = q.get("name");
        user.number = q.get("number");
        user.address = q.get("address");
        user.longitude = q.get("longitude");
        user.latitude = q.get("latitude");
        users.put(session.uid, user);
        return status(SUCCESS);
    }

    Map<String, String> addToCart(List<Line> cart, List<Item> items, Map<String, String> q) {
        for (Item item : items) {
            if (q.get("id").equals("" + item.id)) {
                Line line = new Line();
                line.id = item.id;
                line.type = item.type;
                line.name = item.name;
                line.unit = q.get("unit");
                line.quantity = Integer.parseInt(q.get("quantity"));
                int price = line.unit.equals(item.unit) ? item.price : line.unit.equals(item.unit2) ? item.price2 : line.unit.equals(item.unit3) ? item.price3 : -1;
                if (price < 0 || line.quantity < 1) {
                    return status(FAILED);
                }
                line.price = "" + price;
                addLine(cart, line);
                return status(SUCCESS);
            }
        }
        return status(FAILED);
    }

    /** A line of an item and unit already in the cart takes the added quantity. */
    void addLine(List<Line> cart, Line added) {
        for (Line line : cart) {
            if (line.type.equals(added.type) && line.id == added.id && line.unit.equals(added.unit)) {
                line.quantity += added.quantity;
                return;
            }
        }
        cart.add(added);
    }

    Map<String, String> status(String status) {
        Map<String, String> answer = new HashMap<>();
        answer.put("status", status);
        return answer;
    }
}
