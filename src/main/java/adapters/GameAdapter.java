/*
 * Binds a list of SelectGame entries into cards inflated from card_game_selection, choosing per
 * item between a tournament layout and a regular game layout. A tournament item is matched by UUID
 * against the tournaments in MyApplication's game options. The match supplies the giveaway icon,
 * countdown, CTA text and a colour scheme that depends on whether a ticket was bought. Regular
 * games load their art and icon through Glide, with a shimmer drawable as placeholder and
 * fallback. Each tap target forwards the bound game to the GameActionListener: the how-to-play
 * button calls onHowToPlay and the others call onPlayGame.
 */
package adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerDrawable;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.model.SelectGame;
import com.garlalia.app.model.Tournament;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;

import java.util.List;

public class GameAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Raw list whose elements are cast to SelectGame in bindGame, so any other element type fails
     * there with a ClassCastException.
     */
    private List games;
    private GameActionListener listener;

    /**
     * Callbacks receive the SelectGame captured when the card was bound, not its adapter position.
     */
    public interface GameActionListener {
        void onPlayGame(SelectGame game);
        void onHowToPlay(SelectGame game);
    }

    /**
     * Keeps the caller's list reference rather than a copy, so changes the caller makes to it show
     * up after the usual notify calls.
     */
    public GameAdapter(Context context, List games, GameActionListener listener) {
        this.context = context;
        this.games = games;
        this.listener = listener;
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_game_selection, parent, false);
        return new GameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates GameViewHolder instances.
        bindGame((GameViewHolder) holder,position);
    }

    public void bindGame(GameViewHolder holder, int position) {

        final SelectGame game = ((SelectGame) games.get(position));
        // Undoes a GONE set by an earlier bind of this holder for an unmatched tournament; without
        // it a recycled card could stay hidden for a valid item.
        holder.itemView.setVisibility(View.VISIBLE);

        // Fading placeholder for the game art, also shown when the icon fails to load
        Shimmer.Builder builder = new Shimmer.AlphaHighlightBuilder();

        builder.setDuration(1800);
        builder.setBaseAlpha(0.7f);
        builder.setHighlightAlpha(0.6f);
        builder.setDirection(0);
        builder.setAutoStart(true);
        builder.build();

        // Created on every bind; in the regular branch it serves both as the art placeholder and
        // as the icon's failure image, and the tournament branch never uses it.
        ShimmerDrawable options = new ShimmerDrawable();

        options.setShimmer(builder.build());

        // Type 1 is looked up by UUID among the tournaments in MyApplication's game options.
        // Without a match, nothing further is bound and the card is hidden, so a recycled holder
        // shows no earlier game.
        if (game.getGameType() == SelectGame.TOURNAMENT) {

            Tournament tourney = null;
            List<Tournament> tournaments = MyApplication.getGamesOptions().getTournaments();

            // The loop does not break, so if several tournaments share the UUID the last one wins;
            // each tournament's getUuid() must be non-null.
            for (int i = 0; i < tournaments.size(); i++) {
                Tournament t = tournaments.get(i);

                if (t.getUuid().equals(game.getGameUUID()))
                    tourney = t;
            }

            if (tourney == null) {
                holder.itemView.setVisibility(View.GONE);
                return;
            }

            // On failure the tournament icon falls back to the bundled tournament_icon drawable;
            // returning false from both callbacks leaves the rest of the request handling to
            // Glide.
            Glide
                    .with(context)
                    .load(tourney.getMaxGiveAwayImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            holder.tournamentIconImage.setImageResource(R.drawable.tournament_icon);
                            return false;
                        }
                    })
                    .into(holder.tournamentIconImage);

            // Each of these views is set explicitly here and set the opposite way in the regular
            // branch, because a recycled holder may arrive still showing the other layout.
            holder.tournamentPanel.setVisibility(View.VISIBLE);
            holder.bottomText.setVisibility(View.VISIBLE);
            holder.artTournamentImage.setVisibility(View.VISIBLE);
            holder.gameIconImage.setVisibility(View.GONE);
            holder.artImage.setVisibility(View.GONE);

            holder.titleView.setText(game.getTitle());

            // Restarting the countdown on every bind replaces whatever time a recycled holder was
            // still counting for its earlier item.
            holder.countDownTimer.start(tourney.getCountDownMilliseconds());

            // Clearing both the resource and the bitmap removes any leftover foreground image, so
            // only the gradient background set below shows.
            holder.artTournamentImage.setImageResource(0);
            holder.artTournamentImage.setImageBitmap(null);

            // mutate() gives this card its own drawable state, so the setColor calls below do not
            // recolour other cards that share the same background resource. The cast requires
            // cta_panel's background to be a GradientDrawable.
            GradientDrawable background = (GradientDrawable) holder.ctaPanel.getBackground().mutate();

            holder.ctaPanel.setText(tourney.getCtaButton());

            // Without a ticket the card shows the animated gradient, the tournament's own CTA
            // colours and brown_900 labels. With a ticket it shows a static gradient, a
            // translucent CTA and yellow_200 labels.
            if (!tourney.getPurchasedTicket()) {

                holder.artTournamentImage.setBackgroundResource(R.drawable.gradient_jackpot_animation);

                // This is the drawable set on the previous line, so gradient_jackpot_animation
                // must be an animation list. Frames switch in at once and fade out over 750 ms.
                AnimationDrawable frameAnimation = (AnimationDrawable) holder.artTournamentImage.getBackground();
                frameAnimation.setEnterFadeDuration(0);
                frameAnimation.setExitFadeDuration(750);
                frameAnimation.start();

                holder.ctaPanel.setTextColor(tourney.getTicketCtaTextColor());
                background.setColor(tourney.getTicketCtaBackground());

                holder.hourTitle.setTextColor(context.getResources().getColor(R.color.brown_900));
                holder.minutesTitle.setTextColor(context.getResources().getColor(R.color.brown_900));
                holder.secondsTitle.setTextColor(context.getResources().getColor(R.color.brown_900));
                holder.bottomText.setTextColor(context.getResources().getColor(R.color.brown_900));

                // The countdown's digits and suffix labels are recoloured through a DynamicConfig
                // applied to the existing view, matching the hour, minute and second titles.
                DynamicConfig.Builder css = new DynamicConfig.Builder();
                css.setTimeTextColor(context.getResources().getColor(R.color.brown_900));
                css.setSuffixTextColor(context.getResources().getColor(R.color.brown_900));

                DynamicConfig cs = css.build();

                holder.countDownTimer.dynamicShow(cs);

            } else {

                // ARGB colour: alpha 0x44 (68 of 255, about 27%) over black, so the CTA becomes a
                // dark translucent strip.
                background.setColor(0x44000000);

                holder.artTournamentImage.setBackgroundResource(R.drawable.gradient_jackpot_purchased);
                holder.ctaPanel.setTextColor(context.getResources().getColor(R.color.yellow_200));

                holder.hourTitle.setTextColor(context.getResources().getColor(R.color.yellow_200));
                holder.minutesTitle.setTextColor(context.getResources().getColor(R.color.yellow_200));
                holder.secondsTitle.setTextColor(context.getResources().getColor(R.color.yellow_200));
                holder.bottomText.setTextColor(context.getResources().getColor(R.color.yellow_200));

                DynamicConfig.Builder css = new DynamicConfig.Builder();
                css.setTimeTextColor(context.getResources().getColor(R.color.yellow_200));
                css.setSuffixTextColor(context.getResources().getColor(R.color.yellow_200));

                DynamicConfig cs = css.build();

                holder.countDownTimer.dynamicShow(cs);

            }

            // The prefix string carries markup, which Html.fromHtml turns into styled text.
            holder.bottomText.setText(Html.fromHtml(tourney.getTournamentPrefixString(false, true)));

        } else {

            holder.artTournamentImage.setVisibility(View.GONE);
            holder.gameIconImage.setVisibility(View.VISIBLE);
            holder.artImage.setVisibility(View.VISIBLE);

            holder.titleView.setText(game.getTitle());

            holder.tournamentPanel.setVisibility(View.GONE);
            holder.bottomText.setVisibility(View.GONE);

            // The shimmer shows while the art loads; the art request has no listener or fallback
            // of its own.
            Glide
                    .with(context)
                    .load(game.getGameArt())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(options)
                    .into(holder.artImage);

            Glide
                    .with(context)
                    .load(game.getGameIcon())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            // A failed icon load shows the same shimmer drawable, so the slot
                            // keeps animating instead of staying blank.
                            holder.gameIconImage.setImageDrawable(options);
                            return false;
                        }
                    })
                    .into(holder.gameIconImage);

        }

        // Listeners are replaced on every bind, so each one captures the game bound now rather
        // than one from an earlier use of this holder. The listener passed to the constructor must
        // be non-null by the time any card is tapped.
        holder.gameIconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPlayGame(game);
            }
        });

        holder.tournamentIconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPlayGame(game);
            }
        });

        holder.artImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPlayGame(game);
            }
        });

        holder.artTournamentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPlayGame(game);
            }
        });

        // The only tap target routed to onHowToPlay.
        holder.howToPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onHowToPlay(game);
            }
        });

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPlayGame(game);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no cards.
        return games == null ? 0 : games.size();
    }

    /**
     * Looks up every child view once per inflated card, so binds do not repeat findViewById.
     */
    public class GameViewHolder extends RecyclerView.ViewHolder {

        private ImageView artImage;
        private ImageView gameIconImage;
        private Button playButton;
        private Button howToPlayButton;
        private TextView titleView;
        private LinearLayout buttonsLayout;

        private LinearLayout countDownPanel;
        private RelativeLayout tournamentPanel;
        private ImageView artTournamentImage;
        private ImageView tournamentIconImage;
        private TextView ctaPanel;
        private TextView hourTitle;
        private TextView minutesTitle;
        private TextView secondsTitle;
        private CountdownView countDownTimer;
        private TextView bottomText;

        long lastUpdateTime = 0;
        boolean isBound = false;

        /**
         * Each cast requires the view with that id in card_game_selection to be of the matching
         * type.
         */
        public GameViewHolder(View view) {
            super(view);

            titleView = ((TextView) view.findViewById(R.id.game_title));
            artImage = ((ImageView) view.findViewById(R.id.game_art));
            artTournamentImage = ((ImageView) view.findViewById(R.id.game_art_tournament));
            gameIconImage = ((ImageView) view.findViewById(R.id.game_icon));
            tournamentIconImage = ((ImageView) view.findViewById(R.id.tournament_icon));
            playButton = ((Button) view.findViewById(R.id.play_button));
            howToPlayButton = ((Button) view.findViewById(R.id.how_to_play));
            buttonsLayout = ((LinearLayout) view.findViewById(R.id.buttonsView));

            countDownPanel = ((LinearLayout) view.findViewById(R.id.count_down_panel));
            tournamentPanel = ((RelativeLayout) view.findViewById(R.id.tournament_panel));
            ctaPanel = ((TextView) view.findViewById(R.id.cta_panel));

            hourTitle = ((TextView) view.findViewById(R.id.hour_title));
            minutesTitle = ((TextView) view.findViewById(R.id.minutes_title));
            secondsTitle = ((TextView) view.findViewById(R.id.seconds_title));
            countDownTimer = ((CountdownView) view.findViewById(R.id.count_down_timer));
            bottomText = ((TextView) view.findViewById(R.id.bottom_text));
        }

    }
}
