/*
 * Shows the result screen after a game ends and sends the player on to what comes next. onCreate
 * reads the finished GameState and several flags from the launching Intent, then picks win or loss
 * animation, video and sound at random. It fills the title, subtitle and buttons along one of two
 * paths: tournament games (level progress, buying the next ticket, a referral incentive) or
 * ordinary staked games (rematch offers, a deposit nudge, a shortcut to a pending tournament).
 * Click handlers call the helper methods that reach the API through SocketManager, and their
 * Retrofit callbacks show toasts or start the next activity. onResume applies the sound, video and
 * theme preferences on the first resume only, and onStop releases the MediaPlayer those helpers
 * control.
 */
package com.garlalia.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.layer_net.stepindicator.StepIndicator;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.activity.wallet.DepositActivity;
import com.garlalia.app.classes.OutlineTextView;
import com.garlalia.app.classes.AdvancedButton;
import com.garlalia.app.model.DepositNudgeData;
import com.garlalia.app.model.GameInvite;
import com.garlalia.app.model.GamePlayer;
import com.garlalia.app.model.GameRequest;
import com.garlalia.app.model.GameRequestPlayer;
import com.garlalia.app.model.GameState;
import com.garlalia.app.model.GamesOptions;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.Tournament;
import com.garlalia.app.model.TournamentLevel;
import com.garlalia.app.model.advocacy.IncentiveTournamentReferral;
import com.garlalia.app.network.SocketManager;
import com.garlalia.app.tasks.FetchContactPlaymatesTask;

import app.util.FormatUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import logging.Logger;

public class EndOfGameActivity extends ThemedActivity
{
    OutlineTextView title;
    TextView depositFooter;
    OutlineTextView subTitle;

    OutlineTextView referralMessage;
    TextView bullet1Text;
    TextView bullet2Text;
    TextView bullet3Text;
    TextView footerText;
    /**
     * Views of the deposit nudge panel, which starts hidden and is shown only on a lost,
     * non-tournament game when the nudge conditions in onCreate hold.
     */
    TextView depositTitle,depositSubTitle,depositOption1Title,depositOption2Title,depositOption3Title;

    ImageView logo;
    private ProgressBar progressBar;

    VideoView videoView;
    FloatingActionButton playSoundButton;
    FloatingActionButton showCheerVideosButton;
    FloatingActionButton switchThemeButton;
    FloatingActionButton exitButton;
    LottieAnimationView lottieView;

    StepIndicator positiveStepIndicator;
    StepIndicator negativeStepIndicator;

    AdvancedButton rematchSameStakeButton;
    AdvancedButton rematchWithKashButton;
    AdvancedButton rematchDoubleStakeButton;
    AdvancedButton tournamentCashOutButton;
    AdvancedButton tournamentLevelUpButton;
    AdvancedButton tournamentRetryButton;

    LinearLayout purchaseTournamentIncentive;
    LinearLayout bullet1Layout;
    LinearLayout bullet2Layout;
    LinearLayout bullet3Layout;
    LinearLayout depositPanel;
    LinearLayout depositOption1Button;
    LinearLayout depositOption2Button;
    LinearLayout depositOption3Button;

    private TextView tournamentStartTime;

    /**
     * Built once in onCreate and reused by showDepositDialog for both the "initiating" text and
     * the "prompt sent" text, so it must exist before any deposit request is made.
     */
    private Dialog mpesaPromptDialog;

    /**
     * Looping cheer or jeer track created in onCreate; onStop releases it and sets it to null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Read from the intent with a default of 1 and handed back to SplashActivity when the theme
     * button restarts the app.
     */
    int testCaseNumber;
    /**
     * Holds MyApplication.isCheerScreenSoundsOn(); in updateSoundState true plays at full volume
     * and false sets the volume to zero.
     */
    boolean soundMuted=false;
    boolean cheerVideosEnabled=false;
    String theme="light";

    /**
     * Random positions into the three resource lists below, chosen once in onCreate.
     */
    int lottieIndex = 0;
    int videoIndex = 0;
    int soundIndex = 0;
    /**
     * Counts handled onResume calls; only the first applies preferences, and any later resume
     * leaves for game selection.
     */
    int resumeCount=0;

    /**
     * Tournament of the finished game, set only on the tournament path; the level-up button
     * prefers it over pendingTournament.
     */
    private Tournament currentTournament;
    /**
     * Set only when the intent says a pending tournament started and carries it; used by the
     * level-up button when currentTournament is null.
     */
    private Tournament pendingTournament;

    /**
     * Untyped lists holding Integer raw-resource ids, filled by win or loss in onCreate and cast
     * back to Integer where used.
     */
    ArrayList lottieResources=new ArrayList();
    ArrayList videoResources=new ArrayList();
    ArrayList soundResources=new ArrayList();

    /**
     * Set to true for every tournament outcome except a mid-batch win; onStop calls
     * disableDoNotDisturb only when it is true.
     */
    Boolean tournamentEnded=false;

    /**
     * Kash amounts for the three deposit buttons; they keep these defaults unless onCreate shows
     * the nudge panel and copies the nudge data's amounts in.
     */
    private int suggestedDepositMin=10;
    private int suggestedDepositMid=50;
    private int suggestedDepositMax=100;


    /**
     * Picks one of five templates at random and fills winner, amount and currency in that order,
     * so any new template must keep three %s slots in that order. Only the tournament loss path
     * calls it, which fits the last template being addressed to the loser.
     */
    private String buildChampionMessage(String winner, String amount, String currency) {
        String[] templates = {
                "%s is the champion, taking home %s %s. Challenge them in the next tournament?",
                "%s takes the victory with %s %s. Join us in the next tournament to try your luck.",
                "%s emerges victorious, winning %s %s. Come back stronger in the next tournament.",
                "And the winner is %s, with %s %s. Keep practicing and join us for the next tournament.",
                "You have lost to %s, %s %s was almost yours. Join us in the next tournament to try your luck.",
        };
        // nextInt(length) gives 0 to length-1, here 0 to 4, so the index always falls inside the
        // array.
        int randomIndex = new Random().nextInt(templates.length);
        return String.format(templates[randomIndex], winner, amount, currency);
    }

    /**
     * Runs FetchContactPlaymatesTask in the background; the completion callback ignores the
     * success flag, so nothing on this screen depends on the result.
     */
    private void startBackgroundTask() {
        FetchContactPlaymatesTask task = new FetchContactPlaymatesTask(new FetchContactPlaymatesTask.PlaymatesCallback() {
            @Override
            public void onComplete(boolean success) {
            }
        });
        task.execute();
    }


    /**
     * Builds the rematch invite list from every player in the finished game except the signed-in
     * user, matched by comparing the user's uuid with each player's user id. A null state or a
     * null player list yields an empty list; players A, B and the user yield [A, B].
     */
    private List<GameRequestPlayer> buildRematchPlayers(GameState state) {
        if (state == null) return new ArrayList<>();

        List<GameRequestPlayer> players = new ArrayList<>();
        if (state.getPlayers() == null) return players;

        for (GamePlayer player : state.getPlayers()) {
            if (!MyApplication.getUserData().getUuid().equals(player.getUserId())) {
                players.add(new GameRequestPlayer(player.getUserId()));
            }
        }
        return players;
    }


    /**
     * Seven fixed messages; the picker below uses the literal bound 7, so adding or removing a
     * message means changing that bound too.
     */
    private String randomEncouragement() {
        String[] messages = {
                "Don't give up! You can do this.",
                "Every loss is a learning opportunity. Keep trying.",
                "Don't be discouraged. Success is just a few tries away.",
                "You're capable of achieving greatness. Keep trying.",
                "It's not over yet. Keep practicing and come back stronger.",
                "Perseverance is key. Keep trying and you'll succeed.",
                "Remember, the only way to truly fail is to give up. Keep trying."
        };
        int index = new Random().nextInt(7);
        return messages[index];
    }

    /**
     * Returns one of five short praise phrases at random; used as the title for a mid-batch
     * tournament win with more than one player.
     */
    private String randomPraise(){
        String[] phrases = {
                "Congratulations!",
                "Great job!",
                "Nice work!",
                "Excellent job!",
                "Fantastic!"
        };

        Random rand = new Random();
        int index = rand.nextInt(phrases.length);
        return phrases[index];

    }

    /**
     * Formats all nine templates up front and returns one at random. The tournament loss path
     * passes the current level's prize as opponentAmt and the previous level's prize as yourAmt,
     * so losing level 3 where level 2 pays 100 and level 3 pays 250 reads "won 250 ... you won
     * 100".
     */
    private String buildOpponentWonMessage(String opponentName, String opponentAmt, String yourAmt, String currency) {

        String[] templates = {
                String.format("%s has won %s %s, while you won %s %s. Purchase the next tournament ticket and try to beat their score.",
                        opponentName, opponentAmt, currency, yourAmt, currency),
                String.format("Congratulations to %s for winning %s %s, while you won %s %s. Purchase the next tournament ticket and try to be the next champion.",
                        opponentName, opponentAmt, currency, yourAmt, currency),
                String.format("%s just won %s %s, while you won %s %s. Keep playing to unlock more achievements.",
                        opponentName, opponentAmt, currency, yourAmt, currency),
                String.format("You got %s %s for your efforts, but %s won %s %s. Don't give up, purchase the next tournament ticket and try again.",
                        yourAmt, currency, opponentName, opponentAmt, currency),
                String.format("Looks like %s outplayed you this time, winning %s %s to your %s %s. Don't be discouraged, purchase the next tournament ticket and give it another shot.",
                        opponentName, opponentAmt, currency, yourAmt, currency),
                String.format("You won %s %s, but %s won %s %s. Keep practicing and purchase the next tournament ticket for a chance to win it all.",
                        yourAmt, currency, opponentName, opponentAmt, currency),
                String.format("%s takes home the prize of %s %s, while you won %s %s. Keep playing and purchase the next tournament ticket for another chance to win big.",
                        opponentName, opponentAmt, currency, yourAmt, currency),
                String.format("Great effort, you won %s %s, but %s was the victor with %s %s. Purchase the next tournament ticket and try again to become the ultimate champion.",
                        yourAmt, currency, opponentName, opponentAmt, currency),
                String.format("You earned %s %s, while %s won %s %s. Keep playing and purchase the next tournament ticket to see if you can claim victory next time.",
                        yourAmt, currency, opponentName, opponentAmt, currency)
        };
        int randomIndex = new Random().nextInt(templates.length);
        return templates[randomIndex];
    }

    /**
     * One of five victory phrases at random; used as the title when a tournament or batch is
     * completed with more than one player.
     */
    private String randomVictoryPhrase() {
        String[] phrases = {
                "Congratulations!",
                "You're unbeatable!",
                "Well done!",
                "You did it!",
                "Amazing work!"
        };
        int randomIndex = new Random().nextInt(phrases.length); return phrases[randomIndex];
    }

    /**
     * Sets up the retry button and start-time label for the following tournament. A null
     * tournament hides both and returns. A paid ticket shows "Buy Next Ticket" with a subheading
     * naming the first way the wallet can pay; a free one shows "Claim Free Ticket" without a
     * subheading.
     */
    private void showNextTournamentInfo(Tournament tournament) {
        if (tournament==null) {
            tournamentRetryButton.setVisibility(View.GONE);
            tournamentStartTime.setVisibility(View.GONE);
            return;
        }
        String buttonText;
        if(tournament.getTicketCost()>0){
            tournamentRetryButton.setButtonSubHeadingVisibility(View.VISIBLE);
            // Converts the cost into both units at 1 Kash per 1000 coins: a 5000-coin ticket gives
            // 5 Kash and 5000 coins, and a 5-Kash ticket gives 5 Kash and 5000 coins.
            int ticketCostKash = tournament.getCurrency().equals("Kash") ?
                    tournament.getTicketCost() : tournament.getTicketCost() / 1000;
            int ticketCostCoins = tournament.getCurrency().equals("Kash") ?
                    tournament.getTicketCost() * 1000 : tournament.getTicketCost();
            Logger.error("Ticket costs %s",tournament.getTicketCost());
            // Both comparisons are strict, so a balance exactly equal to the cost falls through;
            // Kash is tried first, then coins, and otherwise the subheading asks for a deposit of
            // the raw ticket cost.
            if (MyApplication.getWallet().getBalance() > ticketCostKash) {
                buttonText = String.format("The Ticket Costs %s Kash",FormatUtils.formatNumber(ticketCostKash)) ;
            } else if (MyApplication.getWallet().getCoins() > ticketCostCoins) {
                buttonText = String.format("The Ticket Costs %s Coins",FormatUtils.formatNumber(ticketCostCoins)) ;
            } else {
                buttonText = String.format("Deposit %s KES",FormatUtils.formatNumber(tournament.getTicketCost())) ;
            }
            tournamentRetryButton.setButtonHeading("Buy Next Ticket");
            tournamentRetryButton.setButtonSubHeading(buttonText);
        }
        else {
            tournamentRetryButton.setButtonHeading("Claim Free Ticket");
            tournamentRetryButton.setButtonSubHeadingVisibility(View.GONE);
        }

        tournamentRetryButton.setVisibility(View.VISIBLE);
        tournamentStartTime.setVisibility(View.VISIBLE);
        // Html.fromHtml renders any markup returned by getTournamentPrefixString.
        tournamentStartTime.setText(Html.fromHtml("Next "+tournament.getTournamentPrefixString(false,false)));
    }


    /**
     * Buys a ticket for the given tournament by posting its uuid with the bearer token; the
     * progress bar stays visible until either callback hides it.
     */
    private void purchaseTournamentTicket(Tournament tournament)
    {
        HashMap<String , Object> data=new HashMap<>();
        data.put("tournament_uuid", tournament.getUuid());

        progressBar.setVisibility(View.VISIBLE);
        String auth="Bearer "+ MyApplication.getUserData().getToken();
        SocketManager.getInstance().getApi().purchaseTournamentTicket(auth,data).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(EndOfGameActivity.this,"Error Occurred",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, Response response) {
                progressBar.setVisibility(View.GONE);
                final int statusCode=response.code();
                // 200 and 201 both count as a purchase. The cached tournament list is replaced
                // from the response's "tournaments" array and saved; if that step throws, the
                // error is only logged and the player still goes to the pre-lobby with
                // PURCHASED_TICKET set, and this screen finishes.
                if(statusCode==200 || statusCode==201){

                    try{
                        GamesOptions gamesOptions=MyApplication.getGamesOptions();
                        GenericAPIResponse myResponse = (GenericAPIResponse) response.body();
                        gamesOptions.setTournaments(myResponse.getArray("tournaments",Tournament[].class));
                        MyApplication.setGamesOptions(gamesOptions, true);
                    }
                    catch (Exception e){
                        Logger.exception(e);
                    }

                    Intent i=new Intent(EndOfGameActivity.this,TournamentPreLobby.class);
                    i.putExtra("TOURNAMENT",tournament);
                    i.putExtra("PURCHASED_TICKET",true);
                    EndOfGameActivity.this.startActivity(i);
                    EndOfGameActivity.this.finish();

                }
                else if(statusCode==402){
                    String msg=String.format("To proceed deposit %s KES", tournament.getTicketCost());
                    Toast.makeText(EndOfGameActivity.this,msg,Toast.LENGTH_LONG).show();
                }
                else if(statusCode==422){
                    // For 422 the message comes from the JSON error body; if parsing throws an
                    // Exception the generic "Error Occurred" text is kept. The outer catch covers
                    // any other Throwable, toasts the generic error and rethrows it.
                    Gson gson=new Gson();
                    String msg="Error Occurred";
                    try{
                        try{
                            GenericAPIResponse errorResponse=gson.fromJson(response.errorBody().charStream(), GenericAPIResponse.class);
                            if(errorResponse!=null)msg=errorResponse.getMessage();
                        }catch (Exception e){
                            Logger.exception(e);
                        }
                    }catch (Throwable t){
                        Toast.makeText(EndOfGameActivity.this,"Error Occurred",Toast.LENGTH_SHORT).show();
                        throw t;
                    }
                    Toast.makeText(EndOfGameActivity.this,msg,Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(EndOfGameActivity.this,"Error Occurred",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }



    /**
     * Asks the server for a mobile-money purchase of the given amount. deposit_nudge_uuid is sent
     * only when non-null, so purchases not tied to a nudge omit the key. The dialog is shown
     * before the request so the player sees that the prompt is on its way.
     */
    private void initiateMpesaDeposit(String type, String action_type, int amount,String depositNudgeUuid ){

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("type", type);
        hashMap.put("amount", amount);
        hashMap.put("action_type", action_type);
        if(depositNudgeUuid!=null)hashMap.put("deposit_nudge_uuid", depositNudgeUuid);

        String phone = MyApplication.getUserData().getPhone();
        // formatNumber returns null when it cannot format the number for the region, in which case
        // the raw stored phone is used.
        String formattedPhone = PhoneNumberUtils.formatNumber(phone, MyApplication.getUserData().getAppRegion());
        if (formattedPhone == null) formattedPhone = phone;
        // Non-breaking spaces keep the number on one line once the dialog renders the text as
        // HTML.
        formattedPhone = formattedPhone.replace(" ","&nbsp;");
        String initiatePaymentString=String.format("Initiating a M-pesa prompt of <strong>%s</strong> KES<br />sent to phone: <strong>%s</strong>",amount,formattedPhone);
        String successText=String.format("M-pesa prompt of <strong>%s</strong> KES<br />sent to phone: <strong>%s</strong>.<br />Please wait to enter m-pesa pin",amount,formattedPhone);

        // showDepositDialog only calls show() when the dialog is not already showing, so the
        // success call below just replaces the text in the open dialog.
        showDepositDialog(initiatePaymentString,true);

        String auth = "Bearer "+ MyApplication.getUserData().getToken();
        SocketManager.getInstance().getApi().purchaseUnits(auth,hashMap).enqueue(new Callback(){
            @Override
            public void onFailure(Call call, Throwable t) {
                Logger.exception(t);
                // A failed call is reported as a network problem only when the app sees no
                // network; otherwise a generic error is shown. The dialog is closed in both cases.
                if(!MyApplication.isNetworkAvailable()){
                    String message = "Check network connection";
                    Toast.makeText(EndOfGameActivity.this, message, Toast.LENGTH_SHORT).show();

                }else{
                    String message = "An error occurred";
                    Toast.makeText(EndOfGameActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                if (mpesaPromptDialog!= null) mpesaPromptDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any 2xx response counts as the prompt having been sent; other codes close the
                // dialog and toast a generic error.
                if(response.isSuccessful()){
                    showDepositDialog(successText,true);
                }
                else {
                    if (mpesaPromptDialog != null) {
                        mpesaPromptDialog.dismiss();
                    }
                    String message = "Error Occurred";
                    Toast.makeText(EndOfGameActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends a rematch invite. The JSON is logged before applyPreferredStakes runs, so the log
     * shows the request as the caller built it. A 200 response opens the pending-invite screen,
     * 406 sends the player to deposit, and any other code or a failed call goes back to game
     * selection.
     */
    private void sendRematchRequest(GameRequest gamerequest){
        String auth="Bearer "+ MyApplication.getUserData().getToken();
        Gson gson = new Gson();
        Logger.info(gson.toJson(gamerequest));
        MyApplication.applyPreferredStakes(gamerequest);
        SocketManager.getInstance().getApi().sendGameRequest(auth, gamerequest).enqueue(new Callback(){
            @Override
            public void onFailure(Call call, Throwable t) {
                Logger.error("Error sending game request %s", t.getMessage());
                Toast.makeText(getBaseContext(),"An Error occurred",Toast.LENGTH_SHORT).show();
                MyApplication.navigateAndFinish(EndOfGameActivity.this, EndOfGameActivity.this, "SelectGameActivity");
                EndOfGameActivity.this.finish();
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int statusCode=response.code();
                // The invite from the body is stored in MyApplication before InvitePendingActivity
                // starts; GAME and GAME_REF both carry the game type. This activity is not
                // finished on this path.
                if(statusCode==200){
                    try {
                        GenericAPIResponse genericResponse = (GenericAPIResponse) response.body();
                        GameInvite gameInvite = (GameInvite) genericResponse.getObject("invite", GameInvite.class);
                        MyApplication.setGameInvite(gameInvite);
                        Intent i = new Intent(EndOfGameActivity.this, InvitePendingActivity.class);
                        i.putExtra("GAME", gamerequest.getGameType());
                        i.putExtra("GAME_REF", gamerequest.getGameType());
                        i.putExtra("FROM_END_GAME_ACTIVITY", true);
                        EndOfGameActivity.this.startActivity(i);

                    }catch (Exception e){
                        Logger.exception(e);
                        Toast.makeText(getBaseContext(),"An Error occurred",Toast.LENGTH_SHORT).show();
                        MyApplication.navigateAndFinish(EndOfGameActivity.this, EndOfGameActivity.this, "SelectGameActivity");

                    }

                } else if (statusCode==406) {
                    Toast.makeText(getBaseContext(), "You don't have enough units ",Toast.LENGTH_SHORT).show();
                    MyApplication.navigateAndFinish(EndOfGameActivity.this, EndOfGameActivity.this, "DepositActivity");
                    EndOfGameActivity.this.finish();


                } else {
                    Logger.error(response.toString());
                    Toast.makeText(getBaseContext(),"An Error occurred",Toast.LENGTH_SHORT).show();
                    MyApplication.navigateAndFinish(EndOfGameActivity.this, EndOfGameActivity.this, "SelectGameActivity");
                    EndOfGameActivity.this.finish();

                }
            }
        });
    }

    /**
     * Does not call super; back always leads to game selection through navigateAndFinish.
     */
    @Override
    public void onBackPressed()
    {
        MyApplication.navigateAndFinish(this, this, "SelectGameActivity");
    }

    /**
     * Applies the stored cheer-video preference. When on, the video plays in place of the Lottie
     * animation and the sound stops; when off, the video stops, the animation plays and the sound
     * starts.
     */
    private void updateCheerVideoPlayback(){
        cheerVideosEnabled=MyApplication.isCheerVideoEnabled();
        if(cheerVideosEnabled){
            showCheerVideosButton.setImageResource(R.drawable.ic_cheer_video_30);
            videoView.start();
            videoView.setVisibility(View.VISIBLE);
            lottieView.setVisibility(View.GONE);
            lottieView.pauseAnimation();
            if (mediaPlayer!= null && mediaPlayer.isPlaying()) {
                // stop() leaves the MediaPlayer in the stopped state, and prepare() returns it to
                // prepared so the later start() in the off branch can run.
                mediaPlayer.stop();
                try {
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    Logger.exception(e);
                }
            }

        }  else{
            showCheerVideosButton.setImageResource(R.drawable.ic_cheer_video_off_30);
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
            lottieView.setVisibility(View.VISIBLE);
            lottieView.playAnimation();
            // Guarded because onStop sets mediaPlayer to null.
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }
    }

    /**
     * Re-reads the sound preference and sets the icon and volume: true plays at full volume, false
     * sets the volume to zero without pausing the track. mediaPlayer must be non-null here; its
     * callers run on the first onResume or from the sound button.
     */
    private void updateSoundState(){
        soundMuted = MyApplication.isCheerScreenSoundsOn();
        if(soundMuted){
            playSoundButton.setImageResource(R.drawable.ic_baseline_volume_mute_24);
            mediaPlayer.setVolume(1.0f, 1.0f);

        } else {
            playSoundButton.setImageResource(R.drawable.ic_baseline_volume_off_24);
            mediaPlayer.setVolume(0.0F, 0.0F);

        }

    }


    /**
     * Fills and shows the deposit prompt dialog. The cancel button closes it, and the
     * manual-deposit button, shown only when allowDepositNow is true, opens DepositActivity.
     * Listeners are attached again on every call.
     */
    private void showDepositDialog(String message, boolean allowDepositNow){

        // The dialog must already exist, because these lookups run before the null check further
        // down.
        TextView dialogTitle = mpesaPromptDialog.findViewById(R.id.message);
        dialogTitle.setText(Html.fromHtml(message));

        Button noButton = mpesaPromptDialog.findViewById(R.id.cancel);
        noButton.setOnClickListener(v -> mpesaPromptDialog.cancel());

        Button depositManually = mpesaPromptDialog.findViewById(R.id.deposit_manually);
        if(allowDepositNow){
            depositManually.setVisibility(View.VISIBLE);
        }
        else {
            depositManually.setVisibility(View.GONE);
        }

        depositManually.setOnClickListener(v -> {
            startActivity(new Intent(EndOfGameActivity.this, DepositActivity.class));
        });

        // Shows the dialog only when it is not already visible and the activity is still alive;
        // otherwise only the text and buttons above change.
        if(mpesaPromptDialog != null && !mpesaPromptDialog.isShowing() && !isFinishing() && !isDestroyed()){
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(mpesaPromptDialog.getWindow().getAttributes());
            // Copies the current window attributes and widens them to full width; they are applied
            // after show() because the dialog window is set up when it is shown.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            mpesaPromptDialog.show();
            mpesaPromptDialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Sets the theme button icon from the stored theme; any value other than "light" gets the dark
     * icon.
     */
    private void updateThemeIcon(){
        theme = MyApplication.getAppTheme();
        if(theme.equals("light")){
            switchThemeButton.setImageResource(R.drawable.ic_light_theme_30);
        } else {
            switchThemeButton.setImageResource(R.drawable.ic_dark_theme_30);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Clears flags that would keep the screen on or show it over the lock screen, then hides
        // the system bars in sticky immersive mode before the layout is inflated.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.activity_end_of_game);

        final Intent intent = getIntent();
        // gameState is required: it is used below without a null check. winner may be "unknown",
        // which the non-tournament loss text handles.
        final GameState gameState = (GameState) intent.getSerializableExtra("gameState");
        final String winner = intent.getStringExtra("winner");
        final boolean noQuorum = intent.getBooleanExtra("noQuorum",false);
        final boolean leftGameEarly = intent.getBooleanExtra("leftGameEarly",false);
        final boolean pendingTournamentStarted = intent.getBooleanExtra("pendingTournamentStarted",false);
        final String leftGameEarlyReason = intent.getStringExtra("leftGameEarlyReason");

        testCaseNumber=intent.getIntExtra("NEXT_END_OF_GAME_TEST_CASE_NUMBER",1);
        // pendingTournament is read only when the intent says a pending tournament started and
        // actually carries one.
        if(pendingTournamentStarted && intent.hasExtra("pendingTournament")){
            pendingTournament = (Tournament)intent.getSerializableExtra("pendingTournament");
        }

        title = findViewById(R.id.title);
        subTitle = findViewById(R.id.sub_title);
        lottieView = findViewById(R.id.lottieView);
        videoView = findViewById(R.id.videoView);
        logo = findViewById(R.id.logo);

        positiveStepIndicator = findViewById(R.id.step_indicator_positive);
        positiveStepIndicator.setVisibility(View.GONE);
        negativeStepIndicator = findViewById(R.id.step_indicator_negative);
        negativeStepIndicator.setVisibility(View.GONE);

        tournamentRetryButton = findViewById(R.id.tournament_retry);
        tournamentLevelUpButton = findViewById(R.id.tournament_level_up);
        tournamentCashOutButton = findViewById(R.id.tournament_cash_out);

        rematchWithKashButton = findViewById(R.id.rematch_with_kash);
        rematchDoubleStakeButton = findViewById(R.id.rematch_double_stake);
        rematchSameStakeButton = findViewById(R.id.rematch_same_stake);

        exitButton = findViewById(R.id.exit);
        purchaseTournamentIncentive = findViewById(R.id.purchase_tournament_incentive);
        referralMessage = findViewById(R.id.referral_message);

        bullet1Layout = findViewById(R.id.bullet1);
        bullet2Layout = findViewById(R.id.bullet2);
        bullet3Layout = findViewById(R.id.bullet3);
        bullet1Text = findViewById(R.id.bullet1_text);
        bullet2Text = findViewById(R.id.bullet2_text);
        bullet3Text = findViewById(R.id.bullet3_text);
        footerText = findViewById(R.id.footer_text);
        footerText.setVisibility(View.GONE);
        referralMessage.setVisibility(View.GONE);

        playSoundButton = findViewById(R.id.play_sound);
        showCheerVideosButton = findViewById(R.id.show_cheer_videos);
        switchThemeButton = findViewById(R.id.switch_theme);

        tournamentStartTime = findViewById(R.id.tournament_start_time);

        theme = MyApplication.getAppTheme();
        soundMuted=MyApplication.isCheerScreenSoundsOn();
        cheerVideosEnabled =MyApplication.isCheerVideoEnabled();

        progressBar=findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        purchaseTournamentIncentive.setVisibility(View.GONE);
        // Tells the app that the player has left this game, using the game id.
        MyApplication.exitGame(gameState.getId());

        // Treats a null currency and the literal text "null" both as an empty string, so the
        // formatted headings show no currency word.
        String currency = gameState.getCurrency()==null?"":gameState.getCurrency();
        currency=currency.equals("null")?"":currency;

        depositPanel = findViewById(R.id.deposit_panel);
        depositTitle = findViewById(R.id.deposit_title);
        depositSubTitle = findViewById(R.id.deposit_sub_title);
        depositFooter = findViewById(R.id.deposit_footer);
        depositOption1Button = findViewById(R.id.deposit_option_1_button);
        depositOption2Button = findViewById(R.id.deposit_option_2_button);
        depositOption3Button = findViewById(R.id.deposit_option_3_button);

        depositOption1Title = findViewById(R.id.deposit_option_1_title);
        depositOption2Title = findViewById(R.id.deposit_option_2_title);
        depositOption3Title = findViewById(R.id.deposit_option_3_title);
        depositPanel.setVisibility(View.GONE);

        // Each option starts a Kash purchase with the matching suggested amount and the nudge
        // uuid. The panel is made visible only when nudge data was present in onCreate.
        depositOption1Button.setOnClickListener(view -> {
            initiateMpesaDeposit("kash", "purchase_kash", suggestedDepositMin, MyApplication.getUserData().getDepositNudgeData().getUuid());
        });
        depositOption2Button.setOnClickListener(view -> {
            initiateMpesaDeposit("kash", "purchase_kash", suggestedDepositMid, MyApplication.getUserData().getDepositNudgeData().getUuid());
        });
        depositOption3Button.setOnClickListener(view -> {
            initiateMpesaDeposit("kash", "purchase_kash", suggestedDepositMax, MyApplication.getUserData().getDepositNudgeData().getUuid());
        });

        // Created here, before any button can trigger a deposit, and cancelable by tapping
        // outside.
        mpesaPromptDialog = new Dialog(EndOfGameActivity.this);
        mpesaPromptDialog.setContentView(R.layout.dialog_mpesa_prompt_sent);
        mpesaPromptDialog.setCancelable(true);


        // Win and loss each get their own animation, video and sound lists; every list has at
        // least two entries, so the random picks below always have a positive bound.
        if(gameState.wonGame()){
            lottieResources.add(R.raw.lty_win1);
            lottieResources.add(R.raw.lty_win2);
            lottieResources.add(R.raw.lty_win3);
            lottieResources.add(R.raw.lty_win4);
            lottieResources.add(R.raw.lty_win5);
            lottieResources.add(R.raw.lty_win6);

            videoResources.add(R.raw.win1);
            videoResources.add(R.raw.win2);

            soundResources.add(R.raw.cheer1);
            soundResources.add(R.raw.cheer2);

        }
        else {
            lottieResources.add(R.raw.lty_loose1);
            lottieResources.add(R.raw.lty_loose2);
            lottieResources.add(R.raw.lty_loose3);
            lottieResources.add(R.raw.lty_loose4);
            lottieResources.add(R.raw.lty_loose5);
            lottieResources.add(R.raw.lty_loose6);

            videoResources.add(R.raw.loose);
            videoResources.add(R.raw.loose2);
            videoResources.add(R.raw.loose3);

            soundResources.add(R.raw.jeer1);
            soundResources.add(R.raw.jeer2);

        }

        // One random pick per list; for example, a loss can pair animation 4 of 6 with video 2 of
        // 3 and sound 1 of 2.
        Random rand = new Random();
        lottieIndex = rand.nextInt(lottieResources.size());
        videoIndex = rand.nextInt(videoResources.size());
        soundIndex = rand.nextInt(soundResources.size());

        lottieView.setAnimation((Integer) lottieResources.get(lottieIndex));
        lottieView.playAnimation();
        // The looping sound is created but not started here; updateCheerVideoPlayback starts it
        // only when cheer videos are off.
        mediaPlayer = MediaPlayer.create(this, (Integer) soundResources.get(soundIndex));
        mediaPlayer.setLooping(true);

        // Builds an android.resource URI from the package name and the chosen raw resource id.
        String videoPath = "android.resource://" + getPackageName() + "/" + videoResources.get(videoIndex);

        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(videoPath));
        // The video loops once prepared, matching the looping sound and animation.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });


        // Leaves the VideoView with no media controller, so no playback controls appear.
        videoView.setMediaController(null);

        // Flips the stored theme between "light" and anything else, then restarts from
        // SplashActivity in a new task with the test-case extras and finishes this screen so the
        // new theme applies.
        switchThemeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                theme = MyApplication.getAppTheme();
                if(theme.equals("light")){
                    MyApplication.setAppTheme("dark");
                } else {
                    MyApplication.setAppTheme("light");
                }
                final Intent intent = new Intent(getBaseContext(), SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("NEXT_END_OF_GAME_TEST_CASE",true);
                intent.putExtra("NEXT_END_OF_GAME_TEST_CASE_NUMBER",testCaseNumber);
                startActivity(intent);
                EndOfGameActivity.this.finish();
            }
        });

        playSoundButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // Flips the flag, saves it, and lets updateSoundState re-read it and set the
                // volume.
                soundMuted = !soundMuted;
                MyApplication.setCheerScreenSounds(soundMuted);
                updateSoundState();
            }
        });

        showCheerVideosButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // Flips and saves the preference; updateCheerVideoPlayback re-reads it and swaps
                // video and animation.
                cheerVideosEnabled = !cheerVideosEnabled;
                MyApplication.setCheerVideoEnabled(cheerVideosEnabled);
                updateCheerVideoPlayback();
            }
        });

        // Every action button starts hidden; each branch below reveals only the buttons that fit
        // the outcome.
        tournamentRetryButton.setVisibility(View.GONE);
        tournamentLevelUpButton.setVisibility(View.GONE);
        tournamentCashOutButton.setVisibility(View.GONE);
        rematchWithKashButton.setVisibility(View.GONE);
        rematchDoubleStakeButton.setVisibility(View.GONE);
        rematchSameStakeButton.setVisibility(View.GONE);
        String titleStr;
        String subTitleStr;


        // Tournament path: the outcome depends on the current level compared with the batch and
        // tournament maximums.
        if(gameState.getTournament()!=null){
            currentTournament=gameState.getTournament();
            String tournamentCurrency = gameState.getTournament().getPrizeMoneyCurrency();
            java.util.List tournamentLevels = gameState.getTournament().getTournamentLevels();
            // Sorted in place with the lowest level first, so index level-1 holds the data for
            // that 1-based level.
            Collections.sort(tournamentLevels, TournamentLevel.LowestOnTopComparator);

            int myCurrentTournamentLevel = gameState.getTournament().getCurrentLevel(); // 1-based
            // For current level 3 this reads index 2, the third-lowest level's prize.
            int myCurrentTournamentLevelPrize =  ((TournamentLevel)tournamentLevels.get(myCurrentTournamentLevel-1)).getPrizeMoney();
            int tournamentGuaranteedWin;
            // Below the batch maximum the guaranteed win equals the current level's prize; at or
            // above it the guaranteed win is 0.
            if(myCurrentTournamentLevel<gameState.getTournament().getBatchMaxLevel()){
                tournamentGuaranteedWin = ((TournamentLevel)tournamentLevels.get(myCurrentTournamentLevel-1)).getPrizeMoney();
            } else{
                tournamentGuaranteedWin=0;
            }


            if(gameState.wonGame()){
                positiveStepIndicator.setVisibility(View.VISIBLE);
                positiveStepIndicator.setStepsCount(gameState.getTournament().getBatchMaxLevel());
                positiveStepIndicator.setCurrentStepPosition(myCurrentTournamentLevel-1);
                positiveStepIndicator.setClickable(false);

                // "Walkover" stays as the title when the player was the only one in the game; with
                // more than one player it is replaced by a random phrase.
                titleStr = "Walkover";
                // Winning the tournament's final level gives the grand-prize text and the offer
                // for the next tournament.
                if(gameState.getTournament().getCurrentLevel()==gameState.getTournament().getMaxLevels()){
                    if(gameState.getPlayers().size()>1){
                        titleStr = randomVictoryPhrase();
                    }
                    subTitleStr=String.format("You have just won %s %s Grand Tournament Prize",FormatUtils.formatNumber(myCurrentTournamentLevelPrize),tournamentCurrency);
                    showNextTournamentInfo(gameState.getNextTournament());
                    tournamentEnded=true;
                } else if(gameState.getTournament().getCurrentLevel()==gameState.getTournament().getBatchMaxLevel()){
                    tournamentLevelUpButton.setVisibility(View.GONE);
                    if(gameState.getPlayers().size()>1){
                        titleStr = randomVictoryPhrase();
                    }
                    subTitleStr=String.format("You have just won %s %s",FormatUtils.formatNumber(myCurrentTournamentLevelPrize),tournamentCurrency);
                    showNextTournamentInfo(gameState.getNextTournament());
                    tournamentEnded=true;
                } else{
                    // Mid-batch win: the next-ticket controls stay hidden and the level-up button
                    // leads to the next level.
                    tournamentRetryButton.setVisibility(View.GONE);
                    tournamentStartTime.setVisibility(View.GONE);

                    // Index currentLevel is the next level up; for level 2 of 5 it reads index 2,
                    // the prize of level 3.
                    int myNextLevelPrize =  ((TournamentLevel)tournamentLevels.get(myCurrentTournamentLevel)).getPrizeMoney();
                    if(gameState.getPlayers().size()>1){
                        titleStr = randomPraise();
                    }
                    tournamentLevelUpButton.setVisibility(View.VISIBLE);
                    // This heading is replaced a few steps down by tournamentLevelUpButtonHeading,
                    // so the final heading comes from the branches below.
                    if(tournamentGuaranteedWin>0){
                        tournamentLevelUpButton.setButtonHeading(String.format("Play for %s %s",FormatUtils.formatNumber(tournamentGuaranteedWin),tournamentCurrency));
                    }
                    else{
                        tournamentLevelUpButton.setButtonHeading(String.format("Play Level %s",gameState.getTournament().getCurrentLevel()+1));
                    }
                    tournamentCashOutButton.setVisibility(View.GONE);

                    String tournamentLevelUpButtonHeading;
                    // With a non-zero prize the subtitle states the guaranteed amount; otherwise
                    // the heading falls back from the next level's prize, to "of batch max", to
                    // the bare next level number.
                    if(myCurrentTournamentLevelPrize>0){
                        subTitleStr=String.format("You have just won Level %s of %s. You are guaranteed to take home at least %s %s",
                                myCurrentTournamentLevel,gameState.getTournament().getBatchMaxLevel(),FormatUtils.formatNumber(myCurrentTournamentLevelPrize),tournamentCurrency);
                        tournamentLevelUpButtonHeading=String.format("Play Level %s for %s %s",myCurrentTournamentLevel+1,FormatUtils.formatNumber(myNextLevelPrize),tournamentCurrency);
                    }
                    else{
                        subTitleStr=String.format("You have just won Level %s of %s",gameState.getTournament().getCurrentLevel(),gameState.getTournament().getBatchMaxLevel());
                        if(myNextLevelPrize>0){
                            tournamentLevelUpButtonHeading=String.format("Play Level %s for %s %s",myCurrentTournamentLevel+1,FormatUtils.formatNumber(myNextLevelPrize),tournamentCurrency);
                        }else if(gameState.getTournament().getBatchMaxLevel()!=null){
                            tournamentLevelUpButtonHeading=String.format("Play Level %s of %s",myCurrentTournamentLevel+1,gameState.getTournament().getBatchMaxLevel());
                        }else{
                            tournamentLevelUpButtonHeading=String.format("Play Level %s",myCurrentTournamentLevel+1);
                        }

                    }

                    tournamentLevelUpButton.setButtonHeading(tournamentLevelUpButtonHeading);
                    // The subheading always names the next level's lobby, e.g. "Join Level 4
                    // Lobby" after winning level 3.
                    tournamentLevelUpButton.setButtonSubHeading("Join Level "+(myCurrentTournamentLevel+1)+" Lobby");
                    tournamentLevelUpButton.setButtonSubHeadingVisibility(View.VISIBLE);


                }
            }else{
                // Any tournament loss ends the run, so onStop will call disableDoNotDisturb.
                tournamentEnded=true;

                negativeStepIndicator.setVisibility(View.VISIBLE);
                negativeStepIndicator.setStepsCount(gameState.getTournament().getBatchMaxLevel());
                negativeStepIndicator.setCurrentStepPosition(myCurrentTournamentLevel-1);
                negativeStepIndicator.setClickable(false);

                showNextTournamentInfo(gameState.getNextTournament());
                titleStr=String.format("Level %s Over",gameState.getTournament().getCurrentLevel());

                // At level 1, or when the current level pays nothing, the subtitle is plain
                // encouragement rather than prize figures.
                if(myCurrentTournamentLevel==1 || myCurrentTournamentLevelPrize==0){
                    subTitleStr=String.format("You have lost Level %s to %s. %s",myCurrentTournamentLevel,winner,randomEncouragement());
                }
                else{
                    // Index level-2 is the level below the one just lost; for a loss at level 3 it
                    // is level 2.
                    int myPreviousLevelPrize = ((TournamentLevel)gameState.getTournament().getTournamentLevels().get(myCurrentTournamentLevel-2)).getPrizeMoney();

                    // When the previous level paid nothing, the winner is shown as champion of the
                    // current prize; otherwise both amounts are compared.
                    if (myPreviousLevelPrize==0)
                    {
                        subTitleStr=this.buildChampionMessage(winner,FormatUtils.formatNumber(myCurrentTournamentLevelPrize),tournamentCurrency);
                    }
                    else{
                        subTitleStr=this.buildOpponentWonMessage(winner,FormatUtils.formatNumber(myCurrentTournamentLevelPrize),FormatUtils.formatNumber(myPreviousLevelPrize),tournamentCurrency);
                    }
                }

            }



            // A referral incentive, when present, replaces the title and subtitle built above and
            // resizes both texts.
            if(gameState.getIncentiveTournamentReferral()!=null){
                IncentiveTournamentReferral incentiveTournamentReferral = gameState.getIncentiveTournamentReferral();
                ArrayList<String> incentiveTournamentReferralBullets;
                titleStr=incentiveTournamentReferral.getTitle();
                subTitleStr=incentiveTournamentReferral.getSubTitle();

                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                subTitle.setAllCaps(true);

                // All bullets are hidden first so only as many as the list holds are shown, up to
                // three; extra entries are ignored.
                bullet1Layout.setVisibility(View.GONE);
                bullet2Layout.setVisibility(View.GONE);
                bullet3Layout.setVisibility(View.GONE);

                incentiveTournamentReferralBullets=incentiveTournamentReferral.getBullets();
                purchaseTournamentIncentive.setVisibility(View.VISIBLE);
                if(incentiveTournamentReferralBullets!=null && incentiveTournamentReferralBullets.size()>0){
                    bullet1Layout.setVisibility(View.VISIBLE);
                    bullet1Text.setText(Html.fromHtml(incentiveTournamentReferralBullets.get(0)));
                    if(incentiveTournamentReferralBullets.size()>1){
                        bullet2Layout.setVisibility(View.VISIBLE);
                        bullet2Text.setText(Html.fromHtml(incentiveTournamentReferralBullets.get(1)));

                    }
                    if(incentiveTournamentReferralBullets.size()>2){
                        bullet3Layout.setVisibility(View.VISIBLE);
                        bullet3Text.setText(Html.fromHtml(incentiveTournamentReferralBullets.get(2)));

                    }
                    // The footer is considered only when bullets exist, and the single referral
                    // message is hidden in that case.
                    if(incentiveTournamentReferral.getFooter()!=null){
                        footerText.setVisibility(View.VISIBLE);
                        footerText.setText(Html.fromHtml(incentiveTournamentReferral.getFooter()));
                    }
                    referralMessage.setVisibility(View.GONE);
                }
                else{
                    // With no bullets the incentive's message, if any, is shown instead.
                    if(incentiveTournamentReferral.getMessage()!=null){
                        referralMessage.setVisibility(View.VISIBLE);
                        referralMessage.setText(Html.fromHtml(incentiveTournamentReferral.getMessage()));
                    }

                }


            }
            else{
                purchaseTournamentIncentive.setVisibility(View.GONE);
            }

        }else{
            // Non-tournament games never show the next-tournament start time.
            tournamentStartTime.setVisibility(View.GONE);
            if(leftGameEarly){
                titleStr="Removed from Game";
                // "self_exit" falls through to the default text about missed chances.
                switch(leftGameEarlyReason){
                    case "no_playing_cards":
                        subTitleStr="Game ran out of playing cards during your turn, you didn't play and You were removed from the game";
                        break;
                    case "self_exit":

                    default:
                        subTitleStr="You missed your chance 5 times and was removed from the game";
                        break;
                }
            }
            else {
                // Rematches are offered only when the game had a quorum.
                if(!noQuorum){
                    rematchSameStakeButton.setVisibility(View.VISIBLE);
                    rematchSameStakeButton.setButtonHeading(String.format(("Rematch with %s %s"),FormatUtils.formatNumber(gameState.getStakeValue()),currency));
                    // A Kash game adds a double-stake rematch; any other currency adds a fixed 25
                    // Kash rematch instead.
                    if(currency.equals("Kash")){
                        rematchDoubleStakeButton.setVisibility(View.VISIBLE);
                        rematchDoubleStakeButton.setButtonHeading(String.format(("Rematch with %s %s"),FormatUtils.formatNumber(gameState.getStakeValue()*2),currency));
                    }
                    else{
                        rematchWithKashButton.setVisibility(View.VISIBLE);
                        rematchWithKashButton.setButtonHeading(String.format(("Rematch with %s %s"),FormatUtils.formatNumber(25),"Kash"));
                    }
                }
                if(gameState.wonGame()){
                    titleStr="Congratulations";
                    // With no quorum a win is shown as the opponent leaving, still with the amount
                    // won.
                    if(noQuorum){
                        titleStr="Opponent Left";
                    }
                    subTitleStr=String.format("You have just won %s %s",FormatUtils.formatNumber(gameState.getWonAmount()),currency);

                }
                else{
                    titleStr="Game Over";
                    // A winner name of "unknown" produces a generic sentence instead of naming the
                    // winner.
                    subTitleStr=(winner.equals("unknown"))?String.format("The winner won %s %s",FormatUtils.formatNumber(gameState.getWonAmount()),currency):String.format("%s just won %s %s",winner,FormatUtils.formatNumber(gameState.getWonAmount()),currency);
                    boolean showNudge=false;
                    DepositNudgeData depositNudgeData = MyApplication.getUserData().getDepositNudgeData();
                    int stakeValue = gameState.getStakeValue();

                    // The nudge is shown only when nudge data exists, the stake is more than the
                    // balance, and the largest suggested deposit exceeds the stake.
                    if (depositNudgeData != null) {
                        if(currency.equalsIgnoreCase("coins")){
                            // The coin suggestion is scaled by 1000 only for this comparison:
                            // stake 20000 coins, balance 5000.7 floored to 5000, and a max of 50
                            // giving 50000 shows the nudge; the buttons still use the unscaled
                            // amounts.
                            int suggestedCoinDepositMax = depositNudgeData.getSuggestedCoinDepositMax()*1000;
                            int coinBalance=(int) Math.floor(gameState.getActiveBalance().getCoins());
                            showNudge = stakeValue>coinBalance && suggestedCoinDepositMax>stakeValue;
                            if(showNudge){
                                suggestedDepositMin = depositNudgeData.getSuggestedCoinDepositMin();
                                suggestedDepositMid = depositNudgeData.getSuggestedCoinDepositMid();
                                suggestedDepositMax = depositNudgeData.getSuggestedCoinDepositMax();
                                depositTitle.setText(depositNudgeData.getTitle().replace("{currency}","Coins"));
                                depositSubTitle.setText(depositNudgeData.getSubtitle());
                                depositFooter.setText(FormatUtils.applyColorSpans(this,depositNudgeData.getCoinFooter(),"<strong>","</strong>", R.font.neusanextprobold, R.attr.colorHighEmphasis));
                                depositOption1Title.setText(FormatUtils.formatNumber(suggestedDepositMin));
                                depositOption2Title.setText(FormatUtils.formatNumber(suggestedDepositMid));
                                depositOption3Title.setText(FormatUtils.formatNumber(suggestedDepositMax));
                                // The same-stake and double-stake rematches are hidden behind the
                                // deposit panel; the 25 Kash rematch is left as it is.
                                rematchSameStakeButton.setVisibility(View.GONE);
                                rematchDoubleStakeButton.setVisibility(View.GONE);
                                depositPanel.setVisibility(View.VISIBLE);

                            }
                        }
                        else{
                            // Coins count as Kash at 1000 to 1 and the sum is floored: 3 Kash plus
                            // 2500 coins gives 5, so a stake of 10 with a max suggestion of 100
                            // shows the nudge.
                            int combinedKash = (int) Math.floor(gameState.getActiveBalance().getKash()+gameState.getActiveBalance().getCoins()/1000.0);
                            int maxSuggestedDeposit = depositNudgeData.getSuggestedDepositMax();
                            showNudge = stakeValue>combinedKash && maxSuggestedDeposit>stakeValue;
                            if(showNudge) {
                                suggestedDepositMin = depositNudgeData.getSuggestedDepositMin();
                                suggestedDepositMid = depositNudgeData.getSuggestedDepositMid();
                                suggestedDepositMax = depositNudgeData.getSuggestedDepositMax();
                                depositTitle.setText(depositNudgeData.getTitle().replace("{currency}", "Kash"));
                                depositSubTitle.setText(depositNudgeData.getSubtitle());
                                depositFooter.setText(FormatUtils.applyColorSpans(this, depositNudgeData.getFooter(), "<strong>", "</strong>", R.font.neusanextprobold, R.attr.colorHighEmphasis));
                                depositOption1Title.setText(FormatUtils.formatNumber(suggestedDepositMin));
                                depositOption2Title.setText(FormatUtils.formatNumber(suggestedDepositMid));
                                depositOption3Title.setText(FormatUtils.formatNumber(suggestedDepositMax));
                                depositPanel.setVisibility(View.VISIBLE);
                                rematchSameStakeButton.setVisibility(View.GONE);
                                rematchDoubleStakeButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // A pending tournament overrides the offers above: the subtitle gains a ticket
                // notice and the level-up button becomes the only action.
                if(pendingTournamentStarted && pendingTournament!=null){
                    // A positive countdown means the level has not started yet; zero or less means
                    // it already has.
                    if(pendingTournament.getCountDownMilliseconds()>0){
                        subTitleStr=String.format("%s\n\nYou have an active tournament ticket.\nLevel %s is about to start",subTitleStr,pendingTournament.getEffectiveLevel());

                    }
                    else{
                        subTitleStr=String.format("%s\n\nYou have an active tournament ticket.\nLevel %s Has already started",subTitleStr,pendingTournament.getEffectiveLevel());
                    }
                    tournamentLevelUpButton.setButtonHeading(String.format("Go to Level %d Lobby",pendingTournament.getEffectiveLevel()));
                    tournamentLevelUpButton.setVisibility(View.VISIBLE);
                    tournamentRetryButton.setVisibility(View.GONE);
                    tournamentCashOutButton.setVisibility(View.GONE);
                    rematchWithKashButton.setVisibility(View.GONE);
                    rematchDoubleStakeButton.setVisibility(View.GONE);
                    rematchSameStakeButton.setVisibility(View.GONE);
                }
            }


        }

        title.setText(titleStr);
        subTitle.setText(subTitleStr);

        exitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Winners go to ShareActivity and everyone else to game selection; finish() is
                // called after navigateAndFinish as well.
                if(gameState.wonGame()){
                    MyApplication.navigateAndFinish(EndOfGameActivity.this, EndOfGameActivity.this, "ShareActivity");

                }else{
                    MyApplication.navigateAndFinish(EndOfGameActivity.this, EndOfGameActivity.this, "SelectGameActivity");
                }

                EndOfGameActivity.this.finish();

            }
        });

        // Repeats the finished game's type, stake string and currency with the same opponents.
        rematchSameStakeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final GameRequest gameRequest=new GameRequest();
                gameRequest.setGameType(gameState.getGameType());
                gameRequest.setStakeAmount(gameState.getStake());
                gameRequest.setStakeType(gameState.getCurrency());
                gameRequest.setIsRematch(true);
                gameRequest.setPlayers(buildRematchPlayers(gameState));
                sendRematchRequest(gameRequest);
            }
        });

        rematchDoubleStakeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The stake string is parsed and doubled, so "50" becomes a request for "100" in
                // the same currency.
                final int stake = FormatUtils.parseIntSafe(gameState.getStake());
                final int stakeAmount = stake*2;
                final GameRequest gameRequest=new GameRequest();
                gameRequest.setGameType(gameState.getGameType());
                gameRequest.setStakeAmount(String.valueOf(stakeAmount));
                gameRequest.setStakeType(gameState.getCurrency());
                gameRequest.setIsRematch(true);
                gameRequest.setPlayers(buildRematchPlayers(gameState));
                sendRematchRequest(gameRequest);
            }
        });

        rematchWithKashButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Always a 25 stake of type "kash", whatever the finished game's currency.
                final GameRequest gameRequest=new GameRequest();
                gameRequest.setGameType(gameState.getGameType());
                gameRequest.setStakeAmount("25");
                gameRequest.setStakeType("kash");
                gameRequest.setIsRematch(true);
                gameRequest.setPlayers(buildRematchPlayers(gameState));
                sendRematchRequest(gameRequest);
            }
        });


        tournamentCashOutButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });

        // Moves on to the next tournament level, or to a pending tournament's lobby when this game
        // was not a tournament.
        tournamentLevelUpButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(currentTournament!=null){
                    Intent i = new Intent(getBaseContext(), TournamentPreLobby.class);
                    GamesOptions gamesOptions = MyApplication.getGamesOptions();
                    List<Tournament> tournaments = gamesOptions.getTournaments();
                    for (int index = 0; index < tournaments.size(); index++) {
                        Tournament tournament = tournaments.get(index);
                        // The matching tournament in the cached list has its level raised by one
                        // and the list is saved with the flag false, so the lobby sees the new
                        // level.
                        if (tournament.getUuid().equals(currentTournament.getUuid())) {
                            tournament.setCurrentLevel(tournament.getCurrentLevel() + 1);
                            tournaments.set(index, tournament); // Replace the old object with the updated one
                            break; // No need to continue the loop if found
                        }
                    }
                    gamesOptions.setTournaments(tournaments);
                    MyApplication.setGamesOptions(gamesOptions,false);
                    // currentTournament is raised by one as well before it is passed to the lobby
                    // as TOURNAMENT.
                    currentTournament.setCurrentLevel(currentTournament.getCurrentLevel()+1);
                    i.putExtra("TOURNAMENT",currentTournament);
                    startActivity(i);
                    EndOfGameActivity.this.finish();
                }
                else if(pendingTournament!=null){
                    Intent i = new Intent(getBaseContext(), TournamentPreLobby.class);
                    i.putExtra("TOURNAMENT",pendingTournament);
                    startActivity(i);
                    EndOfGameActivity.this.finish();
                }
                else{
                    Logger.error("Tournament is null");
                }
            }
        });

        // The retry button is visible only after showNextTournamentInfo received a non-null next
        // tournament, so the purchase runs for that one.
        tournamentRetryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                purchaseTournamentTicket(gameState.getNextTournament());
            }
        });

        // Started last, after every view and listener is in place.
        startBackgroundTask();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The first resume comes straight after onCreate and applies the stored sound, video and
        // theme preferences to the new views and player.
        if(resumeCount<1){
            updateSoundState();
            updateCheerVideoPlayback();
            updateThemeIcon();
            resumeCount++;
        }
        else {
            // Any later resume, such as returning from DepositActivity, leaves for game selection,
            // which also keeps the released MediaPlayer from being used again.
            MyApplication.navigateAndFinish(EndOfGameActivity.this, EndOfGameActivity.this, "SelectGameActivity");
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Only finished tournament runs turn off do-not-disturb; a mid-batch win leaves it as it
        // is.
        if (tournamentEnded) {
            MyApplication.disableDoNotDisturb();
        }
        try{

            // Releases the sound player and clears the field so the null checks elsewhere skip it.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }

            mediaPlayer = null;
        }catch (Exception e){
            Logger.exception(e);
        }
    }
}
