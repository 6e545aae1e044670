/*
 * Applies one chat message on the UI thread. Only "emoji" and "voice_note" types are handled; any
 * other type returns at once. Both go through a shared tail that adds other users' messages to
 * playersAdapter. Nothing is shown when the current state reports isAnyoneKadi with more than two
 * emoji-capable players.
 */
package com.garlalia.app.activity;

import android.view.View;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.model.GameMessage;

class GameMessageRunnable implements Runnable{
    private final GameEventListener eventListener;
    private final GameMessage message;

    GameMessageRunnable(GameEventListener eventListener, GameMessage message) {
        this.eventListener = eventListener;
        this.message = message;
    }

    @Override
    public void run() {
        switch (message.getMessageType()) {
            case "emoji":
                // This is the same suppression rule as the shared tail below. Breaking here still
                // reaches that tail, which returns on the same condition.
                if (eventListener.gameManager.currentState.isAnyoneKadi() && eventListener.gameManager.currentState.countEmojiCapablePlayers() > 2) {
                    break;
                }
                // Only the local user's own emoji plays on currentPlayerEmojiView; emoji from
                // other users go to the players list.
                if (!message.getUserId().equals(MyApplication.getUserData().getUuid())) {
                    eventListener.gameManager.playersAdapter.addMessage(message);
                    eventListener.gameManager.playersAdapter.refresh();
                    break;
                }

                // An unknown emoji key sets no animation, so the view replays whatever animation
                // it last held.
                switch (message.getMessageData()) {
                    case "emoji_love_eyes":
                        eventListener.gameManager.currentPlayerEmojiView.setAnimation(R.raw.emoji_love_eyes);
                        break;
                    case "emoji_injury_head_face":
                        eventListener.gameManager.currentPlayerEmojiView.setAnimation(R.raw.emoji_injury_head_face);
                        break;
                    case "emoji_angry_face_with_symbols_on_mouth":
                        eventListener.gameManager.currentPlayerEmojiView.setAnimation(R.raw.emoji_angry_face_with_symbols_on_mouth);
                        break;
                    case "emoji_sun_glasses_cool":
                        eventListener.gameManager.currentPlayerEmojiView.setAnimation(R.raw.emoji_sun_glasses_cool);
                        break;
                    case "emoji_fire":
                        eventListener.gameManager.currentPlayerEmojiView.setAnimation(R.raw.emoji_fire);
                        break;
                }
                eventListener.gameManager.currentPlayerEmojiView.setVisibility(View.VISIBLE);
                eventListener.gameManager.currentPlayerEmojiView.playAnimation();
                break;

            // Voice notes have no display step of their own and rely only on the shared tail
            // below.
            case "voice_note":
                break;

            default:
                return;
        }

        // Shared handling for emoji and voice note messages
        if (eventListener.gameManager.currentState.isAnyoneKadi() && eventListener.gameManager.currentState.countEmojiCapablePlayers() > 2) {
            return;
        }

        if (!message.getUserId().equals(MyApplication.getUserData().getUuid())) {
            eventListener.gameManager.playersAdapter.addMessage(message);
            eventListener.gameManager.playersAdapter.refresh();
        }
    }
}
