/*
 * Stand-in for the commerce API server, which can't be had here: catalog, bag and orders in memory,
 * seeded from commerce-seed.json. Lists are pages {count, next, results}; errors {error}, status 4xx.
 */
package com.obvizo.v2.core.commerce.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class CommerceServerStub implements HttpHandler {

    private static final int PAGE_SIZE = 2;

    private final JSONObject mSeed;
    private final Map<String, Integer> mBag = new LinkedHashMap<>();
    private HttpServer mServer;

    public CommerceServerStub() throws IOException, JSONException {
        try (InputStream input = CommerceServerStub.class.getResourceAsStream("commerce-seed.json")) {
            mSeed = new JSONObject(new String(input.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    // Port 0 takes a free one; returns the base URL of the API
    public String start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext("/", this);
        mServer.start();
        return "http://localhost:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> query = new HashMap<>();
        for (String parameter : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            String[] nameValue = parameter.split("=", 2);
            if (nameValue.length == 2) {
                query.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
            }
        }

        int status = 200;
        JSONObject answer;
        try {
            answer = answer(exchange.getRequestMethod(), path, query);
        } catch (JSONException | RuntimeException e) {
            status = 400;
            answer = new JSONObject(Map.of("error", "Bad request: " + e));
        }
        if (answer == null) {
            status = 404;
            answer = new JSONObject(Map.of("error", "Not found: " + exchange.getRequestURI()));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }

    // null when what the request asks for doesn't exist
    private JSONObject answer(String method, String[] path, Map<String, String> query) throws JSONException {
        JSONObject sections = mSeed.getJSONObject("sections");
        Map<String, JSONObject> variants = new LinkedHashMap<>();
        for (Iterator<String> names = sections.keys(); names.hasNext(); ) {
            JSONArray section = sections.getJSONArray(names.next());
            for (int i = 0; i < section.length(); i++) {
                variants.put(section.getJSONObject(i).getString("id"), section.getJSONObject(i));
            }
        }

        switch (path[0]) {
            case "infos":
            case "payment-services":
                return mSeed;
            case "sections":
                // sections/{id}/products?page&option=value... or sections/{id}/options
                JSONArray section = sections.optJSONArray(path[1]);
                return section == null ? null : path[2].equals("options") ? optionValues(section) : page(matching(section, query), query);
            case "products":
                // products/{id}/variants/{id} or products/{id}/variant?option=value...
                JSONArray productVariants = new JSONArray();
                for (JSONObject variant : variants.values()) {
                    if (variant.getJSONObject("product").getString("id").equals(path[1])
                            && (path[2].equals("variant") || variant.getString("id").equals(path[3]))) {
                        productVariants.put(variant);
                    }
                }
                JSONArray matching = matching(productVariants, query);
                return matching.length() > 0 ? matching.getJSONObject(0) : null;
            case "bag":
                // bag, PUT bag/{variant id}?quantity or DELETE bag/{variant id}
                if (path.length > 1 && !variants.containsKey(path[1])) {
                    return null;
                } else if (method.equals("PUT")) {
                    mBag.put(path[1], Integer.parseUnsignedInt(query.get("quantity")));
                } else if (method.equals("DELETE")) {
                    mBag.remove(path[1]);
                }
                JSONArray items = new JSONArray();
                for (Map.Entry<String, Integer> item : mBag.entrySet()) {
                    items.put(new JSONObject().put("variant", variants.get(item.getKey())).put("quantity", item.getValue()));
                }
                return new JSONObject().put("items", items);
            case "orders":
                // orders?page&page_size or orders/{id}
                JSONArray orders = mSeed.getJSONArray("orders");
                for (int i = 0; path.length > 1 && i < orders.length(); i++) {
                    if (orders.getJSONObject(i).getString("id").equals(path[1])) {
                        return orders.getJSONObject(i);
                    }
                }
                return path.length > 1 ? null : page(orders, query);
            default:
                return null;
        }
    }

    // The variants whose options have the values of the query; other parameters are ignored
    private JSONArray matching(JSONArray variants, Map<String, String> query) throws JSONException {
        JSONArray matching = new JSONArray();
        for (int i = 0; i < variants.length(); i++) {
            JSONObject options = variants.getJSONObject(i).getJSONObject("options");
            boolean matches = true;
            for (Map.Entry<String, String> parameter : query.entrySet()) {
                matches &= options.optString(parameter.getKey(), parameter.getValue()).equals(parameter.getValue());
            }
            if (matches) {
                matching.put(variants.getJSONObject(i));
            }
        }
        return matching;
    }

    private JSONObject optionValues(JSONArray variants) throws JSONException {
        Map<String, TreeSet<String>> values = new TreeMap<>();
        for (int i = 0; i < variants.length(); i++) {
            JSONObject options = variants.getJSONObject(i).getJSONObject("options");
            for (Iterator<String> names = options.keys(); names.hasNext(); ) {
                String name = names.next();
                values.computeIfAbsent(name, k -> new TreeSet<>()).add(options.getString(name));
            }
        }
        return new JSONObject(values);
    }

    private JSONObject page(JSONArray items, Map<String, String> query) throws JSONException {
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int pageSize = Integer.parseInt(query.getOrDefault("page_size", String.valueOf(PAGE_SIZE)));
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(items.length(), page * pageSize); i++) {
            results.put(items.get(i));
        }
        return new JSONObject().put("count", items.length()).put("results", results)
                .put("next", page * pageSize < items.length() ? "?page=" + (page + 1) : JSONObject.NULL);
    }
}
