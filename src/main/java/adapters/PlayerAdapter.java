/*
 * Shows Player rows in a filterable RecyclerView list built on the generic activity row layout.
 * Two lists are kept: players is the full source and filteredPlayers is what is displayed. Both
 * start as the same list, and the Filter's publishResults swaps filteredPlayers for each search
 * result. Every bind sorts filteredPlayers, then fills the name, an avatar or tinted initials, a
 * lost-won score badge, the contact and verified indicators, and a status line whose color and
 * spinner follow the status string. Only an "accepted" status marks the player as selected.
 */
package adapters;

import timber.log.Timber;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.ybq.android.spinkit.SpinKitView;
import com.app.resources.R;
import com.garlalia.app.model.Player;
import com.garlalia.app.model.Playmate;

import app.util.ColorHelper;
import app.util.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayerAdapter extends RecyclerView.Adapter implements Filterable {

    private final List players;
    /**
     * Starts as the very same list object as players. After filtering it is either a new list of
     * matches or, for an empty query, players again.
     */
    private List filteredPlayers;
    private final Context context;
    /**
     * True unless the three-argument constructor passes otherwise. When false, several text colors
     * come from fixed color resources instead of theme attributes.
     */
    private Boolean darkTheme = true;

    public PlayerAdapter(Context context, List players) {
        this.context = context;
        this.players = players;
        this.filteredPlayers = players;

    }

    public PlayerAdapter(Context context, List players, Boolean darkTheme) {
        this.context = context;
        this.players = players;
        this.filteredPlayers = players;
        this.darkTheme = darkTheme;

    }

    /**
     * Clears the source list. If filteredPlayers still refers to it (no filter applied, or an
     * empty query), the displayed rows empty too. A filtered result is a separate list and keeps
     * its rows.
     */
    public void clearPlayers() {
        players.clear();
        notifyDataSetChanged();
    }

    public void bindPlayer(final PlayerViewHolder holder, int position) {

        // Sorts by Player's natural ordering on every bind, so a position refers to the sorted
        // order. Because the sort is in place, it also reorders players whenever both fields refer
        // to the same list.
        Collections.sort(filteredPlayers);
        final Player player = (Player) filteredPlayers.get(position);

        String name;

        // A linked Playmate's name wins; otherwise the contact name is shown.
        if (player.getPlaymate() != null) {
            name = player.getPlaymate().getName();
        } else {
            name = player.getContactName();
        }

        holder.nameText.setText(name);

        holder.statusText.setText(player.getStatus());

        // With an avatar, Glide loads it circle-cropped, the tint is cleared and the initials are
        // hidden. Without one, any Glide request on the view is cleared first, so a load started
        // for a recycled holder cannot later replace the tinted circle.
        if (player.getAvatar() != null) {
            Glide.with(this.context).load(player.getAvatar())
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.profile)
                    .into(holder.profileIcon);
            holder.profileIcon.clearColorFilter();
            holder.iconText.setVisibility(View.GONE);
        } else {
            holder.iconText.setText(FormatUtils.initials(name));
            Glide.with(this.context).clear(holder.profileIcon);
            holder.profileIcon.setImageResource(R.drawable.bg_circle);
            holder.profileIcon.setColorFilter(ColorHelper.getRandomMaterialColor(this.context, "400"));
            holder.iconText.setVisibility(View.VISIBLE);
        }

        int won = player.getOneOnOneGamesWon();
        int lost = player.getOneOnOneGamesLost();
        int played = player.getOneOnOneGames();

        // Shows lost first, then won. Example: 3 won and 1 lost displays "1 - 3" on the green
        // background; equal counts use blue.
        holder.winRatioText.setText(String.format("%s - %s", lost, won));

        if (won > lost) {
            holder.winRatioText.setBackgroundResource(R.drawable.rounded_corner_text_green);
        } else if (won < lost) {
            holder.winRatioText.setBackgroundResource(R.drawable.rounded_corner_text_red);
        } else {
            holder.winRatioText.setBackgroundResource(R.drawable.rounded_corner_text_blue);
        }

        // Visibility depends on getOneOnOneGames, not on won plus lost, so the badge is hidden
        // whenever that count is 0, even though its background was already set.
        if (played > 0) {
            holder.winRatioText.setVisibility(View.VISIBLE);
        } else {
            holder.winRatioText.setVisibility(View.GONE);
        }

        // Only the light theme sets the name color here; in the dark theme it keeps the layout's
        // color.
        if (!darkTheme) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.darkWhite));
        }

        // The online indicator is hidden for every player row.
        holder.onlineIndicator.setVisibility(View.GONE);

        if (player.getPlaymate() != null) {
            Playmate playmate = player.getPlaymate();

            if (playmate.getIsContact() == 1) {
                holder.contactIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.contactIndicator.setVisibility(View.GONE);
            }

            if (playmate.getIsVerified() == 1) {
                holder.verifiedIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.verifiedIndicator.setVisibility(View.GONE);
            }

            if (playmate.getIsContact() == 1) {
                holder.contactIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.contactIndicator.setVisibility(View.GONE);
            }
        } else {
            holder.verifiedIndicator.setVisibility(View.GONE);
            holder.contactIndicator.setVisibility(View.GONE);
        }

        Timber.i("name: %s, status:%s extraInfo:%s", name, player.getStatus(), player.getExtraInfo());

        String status;

        // A non-empty extraInfo takes precedence over status. For example, status "ringing" with
        // extraInfo "busy" is shown and colored as "busy".
        if (player.getExtraInfo().equals("")) {
            status = player.getStatus();
        } else {
            status = player.getExtraInfo();
        }

        // "pending" is renamed to "connecting" before both display and the switch, so it gets the
        // spinner. This check is case-sensitive, while the switch below lowercases.
        if (status.equals("pending")) {
            status = "connecting";
        }

        holder.statusText.setText(FormatUtils.toTitleCase(status));

        // The default branch is grouped with the failure statuses, so any unlisted status, such as
        // "completed", shows no spinner and the negative color, and leaves the player unselected.
        switch (status.toLowerCase()) {
            case "accepted":
                // This is the only branch that marks the player selected; every other branch
                // clears the mark on each bind.
                player.setSelected(true);
                holder.ellipsisAnimation.setVisibility(View.GONE);
                if (darkTheme) {
                    holder.statusText.setTextColor(ColorHelper.resolveThemeColor(context, R.attr.positiveButtonBackgroundColor));
                } else {
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.green_100));
                }
                break;


            case "rejected":
            case "did not pick":
            case "busy":
            case "on_another_call":
            case "unreachable":
            default:
                player.setSelected(false);
                holder.ellipsisAnimation.setVisibility(View.GONE);
                holder.statusText.setTextColor(ColorHelper.resolveThemeColor(context, R.attr.negativeButtonBackgroundColor));
                break;

            case "connecting":
                player.setSelected(false);
                holder.ellipsisAnimation.setVisibility(View.VISIBLE);
                if (darkTheme) {
                    holder.statusText.setTextColor(ColorHelper.resolveThemeColor(context, R.attr.textColor));
                } else {
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.brown_100));
                }
                break;
            case "ringing":
                player.setSelected(false);
                holder.ellipsisAnimation.setVisibility(View.VISIBLE);
                if (darkTheme) {
                    holder.statusText.setTextColor(ColorHelper.resolveThemeColor(context, R.attr.colorHighEmphasis));
                } else {
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.orange_100));
                }
                break;
            case "loading_units":
                player.setSelected(false);
                holder.ellipsisAnimation.setVisibility(View.VISIBLE);
                holder.statusText.setTextColor(ColorHelper.resolveThemeColor(context, R.attr.mehButtonBackgroundSolidColor));
                break;
        }

        // These three views of the shared layout are always hidden in player rows.
        holder.messageTypeIcon.setVisibility(View.GONE);
        holder.emphasisText.setVisibility(View.GONE);
        holder.timeText.setVisibility(View.GONE);

    }

    @Override
    public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_generic_activity, parent, false);
        return new PlayerViewHolder(view);
    }

    /**
     * Returns a fresh Filter on each call. Android runs performFiltering off the main thread and
     * publishResults on it.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                List result;

                // An empty query restores the full source list object itself, not a copy.
                if (charString.isEmpty()) {
                    result = players;
                } else {
                    List<Player> filteredList = new ArrayList<>();

                    for (Player player : (List<Player>) players) {
                        // The name match is case-insensitive, but the status match uses the raw
                        // query and is case-sensitive. Example: "jo" matches the name "John",
                        // while "Busy" does not match the status "busy".
                        if (player.getName().toLowerCase().contains(charString.toLowerCase()) ||
                                player.getStatus().contains(charSequence)
                        ) {
                            filteredList.add(player);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // Replaces what is displayed with the result and redraws every row.
                filteredPlayers = (ArrayList) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // The count comes from the displayed list, not from players.
        return this.filteredPlayers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPlayer((PlayerViewHolder) holder, position);
    }

    /**
     * A static nested holder that looks up each view once at creation, so binding does no further
     * lookups.
     */
    public static class PlayerViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameText;
        private final TextView statusText;
        private final TextView emphasisText;
        private final TextView timeText;

        public TextView iconText;

        private final ImageView contactIndicator;
        private final ImageView onlineIndicator;
        private final ImageView verifiedIndicator;
        private final ImageView messageTypeIcon;

        private final ImageView profileIcon;
        private final SpinKitView ellipsisAnimation;
        RelativeLayout rowContainer;
        public RelativeLayout iconContainer;
        public RelativeLayout iconFront;
        public RelativeLayout iconBack;
        public TextView winRatioText;


        public PlayerViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.list_title);
            ellipsisAnimation = itemView.findViewById(R.id.ellipsis_animation);
            statusText = itemView.findViewById(R.id.message_text);
            emphasisText = itemView.findViewById(R.id.message_text_emphasis);
            profileIcon = itemView.findViewById(R.id.icon_profile);
            contactIndicator = itemView.findViewById(R.id.is_contact_indicator);
            verifiedIndicator = itemView.findViewById(R.id.is_verified_indicator);
            onlineIndicator = itemView.findViewById(R.id.online_indicator);
            messageTypeIcon = itemView.findViewById(R.id.message_type_icon);
            rowContainer = itemView.findViewById(R.id.row_container);
            iconContainer = (RelativeLayout) itemView.findViewById(R.id.icon_container);
            iconBack = (RelativeLayout) itemView.findViewById(R.id.icon_back);
            iconFront = (RelativeLayout) itemView.findViewById(R.id.icon_front);
            iconText = (TextView) itemView.findViewById(R.id.icon_text);
            winRatioText = (TextView) itemView.findViewById(R.id.win_ratio);
            timeText = (TextView) itemView.findViewById(R.id.time);
            // Hidden at creation; bindPlayer hides it again on every bind.
            onlineIndicator.setVisibility(View.GONE);
        }
    }
}
