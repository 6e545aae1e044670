/*
 * Keeps every seated player except the local user and renders one row per player, built in code,
 * with two centred white lines: the display name, then the card count with flags and the latest
 * message marker. setGameState replaces the player list and the current-turn id, then redraws.
 * addMessage only stores a message, so callers follow it with refresh to show it. clear drops all
 * stored messages. Messages outlive setGameState because they sit in a separate map keyed by user
 * id, not in the player list.
 */
package com.garlalia.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.resources.MyApplication;
import com.garlalia.app.model.GameMessage;
import com.garlalia.app.model.GamePlayer;
import com.garlalia.app.model.GameState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The opponents shown across the top of the game table: name, cards in hand, whose turn it is,
 * and the last emoji or voice note each sent. Rows are built in code.
 */
class GamePlayersAdapter extends RecyclerView.Adapter<GamePlayersAdapter.Holder> {

    /**
     * Maps the data of an emoji message to the text appended to that player's row. Data with no
     * entry here adds nothing.
     */
    private static final HashMap<String, String> EMOJI = new HashMap<>();

    static {
        EMOJI.put("emoji_love_eyes", "\uD83D\uDE0D");
        EMOJI.put("emoji_injury_head_face", "\uD83E\uDD15");
        EMOJI.put("emoji_angry_face_with_symbols_on_mouth", "\uD83E\uDD2C");
        EMOJI.put("emoji_sun_glasses_cool", "\uD83D\uDE0E");
        EMOJI.put("emoji_fire", "\uD83D\uDD25");
    }

    private final Context context;
    private final List<GamePlayer> players = new ArrayList<>();
    /**
     * Holds the latest message per sender's user id, so a second message from the same player
     * replaces the first.
     */
    private final HashMap<String, GameMessage> messages = new HashMap<>();
    /**
     * Empty rather than null, so the equality check in onBindViewHolder needs no null guard on
     * this side.
     */
    private String currentPlayerId = "";

    GamePlayersAdapter(Context context) {
        this.context = context;
    }

    /** Shows the other players of the state, in seat order, without the local user. */
    void setGameState(GameState gameState) {
        // The list is rebuilt from scratch on every state, so players missing from the new state
        // disappear. A player whose user id is null is kept, because equals is called on the local
        // id.
        players.clear();
        String me = MyApplication.getUserData().getUuid();
        if (gameState.getPlayers() != null) {
            for (GamePlayer player : gameState.getPlayers()) {
                if (!me.equals(player.getUserId())) players.add(player);
            }
        }
        currentPlayerId = gameState.getCurrentPlayerId() == null ? "" : gameState.getCurrentPlayerId();
        notifyDataSetChanged();
    }

    void addMessage(GameMessage message) {
        // Does not notify the adapter. The row changes only when refresh, clear or setGameState
        // triggers a rebind.
        messages.put(message.getUserId(), message);
    }

    void refresh() {
        notifyDataSetChanged();
    }

    /** Drops the messages shown; a new turn starts with none. */
    void clear() {
        messages.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts four density-independent pixels to pixels and rounds: at density 2.75 that is
        // 11 px.
        int pad = Math.round(4 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        // Splits the parent's width evenly between the players so they fill the strip: a 900 px
        // parent with 3 players gives 300 px rows. Before the parent is laid out its width is 0,
        // and the row wraps its content instead. The width is fixed when the view is created, and
        // binding never resizes it.
        int width = parent.getWidth() > 0 && getItemCount() > 0 ? parent.getWidth() / getItemCount() : ViewGroup.LayoutParams.WRAP_CONTENT;
        row.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(context);
        name.setTextColor(Color.WHITE);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        name.setSingleLine(true);
        name.setGravity(Gravity.CENTER);
        TextView detail = new TextView(context);
        detail.setTextColor(Color.WHITE);
        detail.setGravity(Gravity.CENTER);
        row.addView(name);
        row.addView(detail);
        return new Holder(row, name, detail);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        GamePlayer player = players.get(position);
        // A known playmate's name takes precedence over the name carried in the game state.
        String name = MyApplication.getPlaymate(player.getUserId()) != null
                ? MyApplication.getPlaymate(player.getUserId()).getName() : player.getName();
        holder.name.setText(name);
        StringBuilder detail = new StringBuilder();
        Integer cards = player.getCards();
        // A null count shows as 0. Only exactly one card takes the singular, so 0 reads as plural
        // ("0 cards").
        detail.append(cards == null ? 0 : cards).append(cards != null && cards == 1 ? " card" : " cards");
        if (Boolean.TRUE.equals(player.getKadi())) detail.append(" \u2022 Kadi!");
        if (Boolean.FALSE.equals(player.getPlaying())) detail.append(" \u2022 out");
        GameMessage message = messages.get(player.getUserId());
        if (message != null) {
            // Emoji messages add the mapped text and voice notes add a fixed marker. Any other
            // message type adds nothing.
            if ("emoji".equals(message.getMessageType())) {
                String emoji = EMOJI.get(message.getMessageData());
                if (emoji != null) detail.append(' ').append(emoji);
            } else if ("voice_note".equals(message.getMessageType())) {
                detail.append(" \uD83C\uDFA4");
            }
        }
        holder.detail.setText(detail.toString());
        // Highlights only the player whose id equals the current-turn id, so a null id or an empty
        // current id matches nobody. The background is set on every bind, so a recycled row never
        // keeps the previous player's highlight.
        boolean current = player.getUserId() != null && player.getUserId().equals(currentPlayerId);
        holder.itemView.setBackgroundColor(current ? 0x55FFD54F : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView detail;

        Holder(@NonNull LinearLayout itemView, TextView name, TextView detail) {
            super(itemView);
            this.name = name;
            this.detail = detail;
        }
    }
}
