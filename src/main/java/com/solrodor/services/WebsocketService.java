/*
 * Keeps one websocket to the backend and subscribes it to a messages channel for the user's active
 * event and to an attendance channel. After a connect error or a disconnect it retries ten seconds
 * later. Two subscription confirmations trigger the connection handler and a REST request for
 * missed messages. Model frames refresh tickets, and other frames show an HTML dialog and replace
 * the stored message. Listener callbacks run on the socket library's threads, while dialogs,
 * handler callbacks and reconnects are posted to the main looper; ws, runner and numSubscriptions
 * are shared across them.
 */
package com.solrodor.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.solrodor.helpers.Dialogs;
import com.solrodor.model.Attendance;
import com.solrodor.model.HekaBackend;
import com.solrodor.model.Message;
import com.solrodor.model.Ticket;
import com.solrodor.model.TicketCode;
import com.solrodor.model.rest.RestMessage;
import com.solrodor.model.rest.RestModel;
import com.solrodor.model.rest.RestTicket;
import com.solrodor.services.ticket.TicketService;
import com.solrodor.services.user.UserService;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WebsocketService extends AbstractService {
    private static final String TAG = WebsocketService.class.getSimpleName();
    /**
     * reset() clears this reference without disconnecting the socket, so the next getInstance
     * builds a fresh service.
     */
    private static WebsocketService ourInstance = null;

    WebSocket ws;
    WebSocketFactory factory = new WebSocketFactory();

    /**
     * This is bound to the main looper, so dialogs, handler callbacks and scheduled reconnects all
     * run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Adapter adapter = new Adapter();
    FragmentManager fragmentManager;
    ConnectionHandler connectionHandler;
    TicketUpdateHandler ticketUpdateHandler;

    /**
     * This counts confirm_subscription frames since the last setupSocket.
     */
    private int numSubscriptions;
    /**
     * This holds only the most recently scheduled reconnect, which disconnect cancels.
     */
    Runnable runner;

    /**
     * The first call constructs the service; later calls only swap in the current fragment manager
     * and context, so dialogs attach to the screen now shown.
     */
    public static synchronized WebsocketService getInstance(Context context, FragmentManager fragmentManager) {
        if (ourInstance == null) {
            ourInstance = new WebsocketService(context, fragmentManager);
        } else {
            ourInstance.setFragmentManager(fragmentManager);
            ourInstance.setContext(context);
        }

        return ourInstance;
    }

    public static void reset() {
        ourInstance = null;
    }

    public WebsocketService(Context context, FragmentManager fragmentManager) {
        super(context);
        this.fragmentManager = fragmentManager;
    }

    public interface ConnectionHandler {
        void handler(Context context, boolean isConnected);
    }

    public interface TicketUpdateHandler {
        void handler(Context context, Ticket ticket);
    }

    public void setConnectionHandler(ConnectionHandler handler) {
        this.connectionHandler = handler;
    }

    public void setTicketUpdateHandler(TicketUpdateHandler handler) {
        this.ticketUpdateHandler = handler;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void connect() {
        Log.v(TAG, "Websocket connecting");

        try {
            // A creation failure here is only logged, and no retry is scheduled.
            setupSocket(HekaBackend.Companion.getDEFAULT().wsUrl());
            Log.v(TAG, "Websocket created");
        } catch (IOException e) {
            Log.e(TAG, "Websocket creation failed", e);
        }
    }

    public void disconnect() {
        Log.v(TAG, "Websocket disconnecting");
        // The pending reconnect is cancelled and the listener detached first, so the disconnect
        // below does not reach onDisconnected and schedule a new reconnect.
        handler.removeCallbacks(runner);

        // This needs a socket from an earlier connect; ws is null afterwards.
        ws.removeListener(adapter);

        ws.disconnect();

        ws = null;
    }

    private void setupSocket(String wsUrl) throws IOException {
        // The old socket is detached before it is closed, so its disconnect event cannot start a
        // second reconnect.
        if (ws != null) {
            ws.removeListener(adapter);
            ws.disconnect();
        }

        // 5000 is the connect timeout in milliseconds.
        ws = factory.createSocket(wsUrl, 5000);

        // Forward the backend's user_id cookie to the websocket handshake
        try {
            // Any failure here, such as a default handler that is not a CookieManager, is caught
            // below, and the socket connects without the cookie.
            CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
            CookieStore cookieStore = cookieManager.getCookieStore();
            List<HttpCookie> cookieList = cookieStore.getCookies();
            Log.v(TAG, "Cookie store contains " + cookieList.size() + " cookies");

            for (HttpCookie cookie : cookieStore.getCookies()) {
                Log.v(TAG, "Cookie: " + cookie.getDomain() + ", " + cookie);
                // A cookie matches when the backend domain begins with the cookie's domain; only
                // the user_id cookie is forwarded.
                if (HekaBackend.Companion.getDEFAULT().getDomain().startsWith(cookie.getDomain())) {
                    if (cookie.getName().equals("user_id")) {
                        Log.v(TAG, "User ID Cookie: " + cookie.getValue());
                        ws.addHeader("Cookie", cookie.getName() + "=" + cookie.getValue());
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Cookie stuff failed", e);
        }

        // The listener is attached before connecting so no event from this socket is missed.
        ws.addListener(adapter);

        // The counter is reset so confirmations from a previous socket never count toward this
        // one.
        numSubscriptions = 0;

        // This returns immediately; the outcome arrives through the Adapter callbacks.
        ws.connectAsynchronously();
    }

    public void deleteReceivedMessages() throws SQLException {
        // A delete builder with no condition removes every stored message.
        DeleteBuilder<Message, Integer> deleteBuilder = getModel().getMessageDao().deleteBuilder();

        getModel().getMessageDao().delete(deleteBuilder.prepare());
    }

    class Adapter extends WebSocketAdapter {
        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            super.onConnected(websocket, headers);
            Log.v(TAG, "Websocket connected");

            UserService userService = new UserService(getContext());
            // The active attendance's event name selects the message channel to subscribe to.
            String eventName = userService.getCurrentUser().getActiveAttendance().getEvent().getName();

            // The identifier is itself a JSON string, so the event name is quoted inside it and
            // the whole identifier is quoted again inside the command.
            String identifier = "{\"channel\":\"MessagesChannel\", \"event_name\":" + JSONObject.quote(eventName) + "}";
            websocket.sendText("{\"command\":\"subscribe\",\"identifier\":" + JSONObject.quote(identifier) + "}");
            // This uses the same command shape, with a fixed identifier escaped by hand.
            websocket.sendText("{\"command\":\"subscribe\",\"identifier\":\"{\\\"channel\\\":\\\"AttendanceChannel\\\"}\"}");
        }

        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
            super.onConnectError(websocket, exception);
            Log.e(TAG, "Websocket connect error", exception);

            reconnect();
            fireConnectionHandler(false);
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            Log.v(TAG, "Websocket disconnected");

            fireConnectionHandler(false);
            reconnect();
        }

        @Override
        public void onTextFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            super.onTextFrame(websocket, frame);

            String text = frame.getPayloadText();
            JSONObject parsed = new JSONObject(text);
            // Frames with a type key are protocol frames and stop here; only those containing
            // confirm_subscription are counted.
            if (parsed.has("type")) {
                if (text.contains("confirm_subscription")) {
                    numSubscriptions++;
                    // Testing equality makes the connected callback and the missed-message request
                    // fire once per socket, after both subscriptions are confirmed.
                    if (numSubscriptions == 2) {
                        fireConnectionHandler(true);
                        requestMissing();
                    }
                }
                return;
            }

            Log.v(TAG, "Websocket parsed JSON " + parsed);

            JSONObject message = parsed.getJSONObject("message");

            // The identifier arrives as a JSON-encoded string and needs a second parse to read its
            // channel.
            JSONObject identifier = new JSONObject(parsed.getString("identifier"));
            Log.v(TAG, "Websocket parsed JSON identifier " + identifier);

            // Model frames only trigger data refreshes and show no dialog.
            if (message.has("model")) {
                handleModelMessage(message);
                return;
            }

            final String html = message.getString("text");

            final int messageId = message.getInt("message_id");

            // Sizes arrive in dp; for example, 300 dp on a screen with density 2.0 gives 600 px.
            final int width = dpToPx(message.getInt("width"));
            final int height = dpToPx(message.getInt("height"));
            final String channel = identifier.getString("channel");

            Log.v(TAG, "Websocket setting dialog size to " + width + "'" + height);

            // Dialogs must be shown on the main thread, and the fragment manager is read when the
            // runnable runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    new Dialogs.HtmlDialog().setHtml(html, width, height).show(fragmentManager, "MESSAGE");
                }
            });

            try {
                Message dbMessage = new Message();
                dbMessage.setChannel(channel);
                dbMessage.setText(html);
                dbMessage.setMessageId(messageId);
                dbMessage.setReceivedAt(new Date());

                // Deleting first keeps at most one stored message, the newest, which is what
                // requestMissing reads.
                deleteReceivedMessages();

                getModel().getMessageDao().create(dbMessage);
                Log.v(TAG, "Websocket message persisted " + dbMessage.getMessageId());
            } catch (SQLException e) {
                Log.e(TAG, "Websocket message persist error", e);
            }
        }

        private int dpToPx(int dp) {
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            return Math.round(dp * (displayMetrics.density));
        }

        private void reconnect() {
            Log.v(TAG, "Websocket scheduling reconnect attempt");

            try {
                // Each call replaces runner, so disconnect can cancel only the latest scheduled
                // attempt.
                runner = new Runnable() {
                    @Override
                    public void run() {
                        Log.v(TAG, "Websocket reconnect attempt");
                        try {
                                // This runs on the main thread and builds a new socket that
                                // replaces ws.
                                setupSocket(HekaBackend.Companion.getDEFAULT().wsUrl());
                        } catch (IOException e) {
                            Log.e(TAG, "Websocket creation failed", e);
                        }
                    }
                };

                // 10 * 1000 ms means a retry ten seconds later.
                handler.postDelayed(runner, 10 * 1000);

                Log.v(TAG, "Websocket reconnect scheduled");
            } catch (Exception e) {
                Log.e(TAG, "Websocket reconnect schedule failed", e);
            }

        }

        private void requestMissing() {
            Log.d(TAG, "Request Missing");

            try {
                List<Message> lastMessages = getModel().getMessageDao().queryForAll();
                Log.d(TAG, "Number of messages received: " + lastMessages.size());

                // Call RestMessages to receive new messages passing in last messageId and channel
                RestMessage restMessages = getRest().getRestMessage();
                RestMessage.MessageRequest request = new RestMessage.MessageRequest();
                if (lastMessages.size() > 0) {
                    // onTextFrame keeps a single row, so the first element is the last message
                    // received.
                    Message message = lastMessages.get(0);
                    request.messageId = message.getMessageId();
                    request.channel = message.getChannel();
                    request.receivedAt = message.getReceivedAt();
                } else {
                    // no message stored yet
                    request.messageId = 0;
                    request.channel = "nothing";
                    request.receivedAt = new Date();
                }

                Log.v(TAG, "Websocket requestMissing messageId:" + request.messageId);
                // Only the outcome is logged; the response body is not read here.
                restMessages.performRequest(request, new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {
                        Log.v(TAG, "Websocket requestMissing success");
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, "Websocket requestMissing", error);
                    }
                });

            } catch (SQLException e) {
                Log.e(TAG, "Websocket requestMissing last message query failed");
            }
        }

        private void fireConnectionHandler(final boolean isConnected) {
            if (connectionHandler == null) {
                return;
            }

            // The callback runs on the main thread with the context current at run time.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connectionHandler.handler(getContext(), isConnected);
                }
            });
        }

        private void fireTicketUpdateHandler(final Ticket ticket) {
            if (ticketUpdateHandler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    ticketUpdateHandler.handler(getContext(), ticket);
                }
            });
        }

        private void handleModelMessage(JSONObject message) throws JSONException {
            final String modelType = message.getString("model");
            final String operation = message.getString("operation");
            final int modelId = message.getInt("model_id");

            // A model_id of 0 ends handling.
            if (modelType == null || operation == null || modelId == 0) {
                return;
            }

            // Only ticket updates are handled; other model types are ignored.
            switch (modelType) {
                case "ticket":
                    final TicketService svc = new TicketService(getContext());

                    RestModel model = new RestModel(getContext());
                    RestTicket restTicket = model.getRestTicket();

                    // This fetches the whole ticket list rather than just the announced id.
                    restTicket.get(new Callback<RestTicket.TicketList>() {
                        @Override
                        public void success(RestTicket.TicketList ticketList, Response response) {
                            Log.v(TAG, "Updated tickets");
                            // Stored as the login stores tickets: linked to the attendance and the ticket code.
                            Attendance attendance = svc.getAttendance();
                            for (Ticket ticket : ticketList.getTickets()) {
                                // Only tickets missing from local storage are created; stored ones
                                // are left unchanged.
                                if (svc.findTicketById(ticket.getId()) == null) {
                                    ticket.setAttendance(attendance);
                                    if (attendance != null && attendance.getEvent() != null) {
                                        for (TicketCode code : attendance.getEvent().getTicketCodes()) {
                                            // The ticket code is matched by id among the event's
                                            // codes, and the last match wins.
                                            if (code.getId() == ticket.getTicketCodeId()) ticket.setTicketCode(code);
                                        }
                                    }
                                    svc.createTicket(ticket);
                                }
                            }

                            // After the new tickets are stored, locally unsynchronized tickets are
                            // pushed.
                            svc.syncUnsynchronizedTickets();

                            Ticket ticket = svc.findTicketById(modelId);
                            // The handler fires only if the announced ticket now exists locally.
                            if (ticket != null) {
                                fireTicketUpdateHandler(ticket);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.e(TAG, "Ticket download error", error);
                        }
                    });
                    break;
            }
        }
    }
}
