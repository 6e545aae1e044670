/*
 * bind looks up nine required views in a fixed order inside a labeled block. The first lookup that
 * returns null breaks out, and the code after the block turns the id still held in id into a
 * resource name for a NullPointerException. The block returns a binding only if all nine views are
 * found. inflate is just inflation followed by bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.app.resources.R;
import com.google.android.material.chip.ChipGroup;

/**
 * View binding for res/layout/deposit.xml, written by hand in the style of the AndroidX generated
 * bindings. Only the views DepositActivity reads are bound.
 */
public final class DepositBinding {
    public final LinearLayout rootView;

    /**
     * Each public field holds the view that bind found for its id; the fields are final and never
     * null once a binding exists.
     */
    public final Button coinsButton;

    public final Button dialButton;

    public final ChipGroup gameStakeGroup;

    public final TextView gameStakeText;

    public final Button kashButton;

    public final Button shareButton;

    public final ChipGroup stakeGroup;

    public final TextView stakeText;

    public final Toolbar toolbar;

    private DepositBinding(LinearLayout rootView, Button coinsButton, Button dialButton,
            ChipGroup gameStakeGroup, TextView gameStakeText, Button kashButton, Button shareButton,
            ChipGroup stakeGroup, TextView stakeText, Toolbar toolbar) {
        this.rootView = rootView;
        this.coinsButton = coinsButton;
        this.dialButton = dialButton;
        this.gameStakeGroup = gameStakeGroup;
        this.gameStakeText = gameStakeText;
        this.kashButton = kashButton;
        this.shareButton = shareButton;
        this.stakeGroup = stakeGroup;
        this.stakeText = stakeText;
        this.toolbar = toolbar;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DepositBinding inflate(LayoutInflater inflater) {
        // Inflated with a null parent and not attached, so the root comes back detached and its
        // layout_ attributes are ignored.
        View root = inflater.inflate(R.layout.deposit, null, false);
        return bind(root);
    }

    public static DepositBinding bind(View rootView) {
        // The same missing-view check as a generated binding: the id of the first absent view is
        // reported by name.
        int id;
        missingId: {
            // id is set before each lookup so that, on a break, it still names the view that was
            // not found.
            id = R.id.coins_button;
            Button coinsButton = rootView.findViewById(id);
            if (coinsButton == null) {
                break missingId;
            }

            // Order matters when several views are absent: if dial_button and toolbar are both
            // missing, the break here reports dial_button and toolbar is never looked up.
            id = R.id.dial_button;
            Button dialButton = rootView.findViewById(id);
            if (dialButton == null) {
                break missingId;
            }

            id = R.id.game_stake_group;
            ChipGroup gameStakeGroup = rootView.findViewById(id);
            if (gameStakeGroup == null) {
                break missingId;
            }

            id = R.id.game_stake_text;
            TextView gameStakeText = rootView.findViewById(id);
            if (gameStakeText == null) {
                break missingId;
            }

            id = R.id.kash_button;
            Button kashButton = rootView.findViewById(id);
            if (kashButton == null) {
                break missingId;
            }

            id = R.id.share_button;
            Button shareButton = rootView.findViewById(id);
            if (shareButton == null) {
                break missingId;
            }

            id = R.id.stake_group;
            ChipGroup stakeGroup = rootView.findViewById(id);
            if (stakeGroup == null) {
                break missingId;
            }

            id = R.id.stake_text;
            TextView stakeText = rootView.findViewById(id);
            if (stakeText == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when every lookup above found its view; the root must be a LinearLayout
            // or the cast throws.
            return new DepositBinding((LinearLayout) rootView, coinsButton, dialButton,
                    gameStakeGroup, gameStakeText, kashButton, shareButton, stakeGroup, stakeText,
                    toolbar);
        }
        // Reached only through a break, never after the return above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
