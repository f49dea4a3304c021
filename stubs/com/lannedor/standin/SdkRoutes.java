/*
 * Stand-in bank server (part of BankServer): the push and analytics SDK's server. It keeps the
 * in-app campaigns (seeded from seed.json "in_app_messages", each for an app id, a message type and
 * optionally some user ids) and every upstream message the SDK posts.
 *   GET  metrix/messages?appId=&userId=&type=  the campaigns of that app and type meant for the user
 *   GET  page/<id>  a campaign's page: its text, and a script telling the SDK's bridge (MetrixInApp) it has rendered
 *   POST metrix/events {"appId", "messages": [...]}  the SDK's events, kept in arrival order; an
 *        "identify" system event's identity (the user's profile as JSON) is merged into that app's profile
 *   POST metrix/users {"appId"}  a new user id for an install of that app: {"userId"}
 */
package com.lannedor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.lannedor.standin.Bank.str;
import static com.lannedor.standin.BankServer.array;

final class SdkRoutes {

    private SdkRoutes() {
    }

    static void register(BankServer server, List<JsonObject> events, Map<String, JsonObject> profiles) {
        List<JsonObject> campaigns = new ArrayList<>();
        for (JsonElement e : array(server.bank().seed.get("in_app_messages")))
            campaigns.add(e.getAsJsonObject());

        server.route("metrix/messages", c -> {
            String appId = c.query.get("appId");
            String userId = c.query.get("userId");
            String type = c.query.getOrDefault("type", "IN_APP");
            JsonArray list = new JsonArray();
            for (JsonObject campaign : campaigns) {
                if (!type.equals(str(campaign, "type")) || appId == null || !appId.equals(str(campaign, "appId")))
                    continue;
                JsonArray users = array(campaign.get("users"));
                if (users.size() > 0 && (userId == null || !users.contains(new com.google.gson.JsonPrimitive(userId))))
                    continue;
                list.add(campaign);
            }
            return list.toString();
        });

        server.route("page", c -> {
            for (JsonObject campaign : campaigns)
                if (str(campaign, "id").equals(c.pathParam))
                    return "<html><body><p>" + (campaign.has("text") ? str(campaign, "text") : "") + "</p><script>"
                            + "MetrixInApp.postMessage(JSON.stringify({type: 'rendering_complete', pageMetaData: {rect: {height: 96}}}));"
                            + "</script></body></html>";
            throw new IllegalArgumentException("No page " + c.pathParam);
        });

        List<String> users = new ArrayList<>();
        server.route("metrix/users", c -> {
            String appId = c.s("appId");
            if (appId == null || appId.isEmpty())
                throw new IllegalArgumentException("appId is missing");
            JsonObject reply = new JsonObject();
            synchronized (users) {
                users.add(appId);
                reply.addProperty("userId", appId + "-user-" + users.size());
            }
            return reply.toString();
        });

        server.route("metrix/events", c -> {
            for (JsonElement m : array(c.obj().get("messages"))) {
                JsonObject event = m.getAsJsonObject().deepCopy();
                event.addProperty("appId", c.s("appId"));
                synchronized (events) {
                    events.add(event);
                    if ("identify".equals(str(event, "event")) && str(event, "identity") != null) {
                        JsonObject profile = profiles.computeIfAbsent(c.s("appId"), k -> new JsonObject());
                        JsonParser.parseString(str(event, "identity")).getAsJsonObject().entrySet()
                                .forEach(e -> profile.add(e.getKey(), e.getValue()));
                    }
                }
            }
            return null;
        });
    }
}
