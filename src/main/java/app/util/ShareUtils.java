/*
 * Builds invite and update messages and hands them to an installed chat app or the SMS composer
 * through Android intents, and reports SMS invites to the backend. Invite links come from a
 * payload holding the user's phone, and optionally the target phone, with plus signs and spaces
 * removed, then Base64-encoded and appended to a fixed invite path. Image shares first copy a
 * bundled drawable into the app's external pictures folder with saveImageFile, expose it through
 * the app's FileProvider authority, then send it to the package chosen by getInstalledWhatsapp.
 * Each chat share that builds an invite or update message then logs an analytics event.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.telephony.PhoneNumberUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.network.SocketManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import timber.log.Timber;
import system.PackageUtils;

/**
 * Every member is static, so the class is used directly and never instantiated.
 */
public abstract class ShareUtils {

    /**
     * Example: sender "+1 23" and target "45" give the payload "m:123:45" before encoding. The
     * payload bytes use the platform default charset, and the encoded text is appended as-is to
     * the invite path.
     */
    private static String buildInviteLink(String targetPhone)
    {

        String senderPhone = MyApplication.getUserData().getPhone();
        String invitePayload = String.format("m:%s:%s", senderPhone, targetPhone);
        invitePayload = invitePayload.replace("+", "");
        invitePayload = invitePayload.replace(" ", "");
        String link = "https://www.kadi.example/invites/" + new String(Base64.encode(invitePayload.getBytes(), Base64.DEFAULT), StandardCharsets.UTF_8);
        return link;

    }


    /**
     * Checks a fixed list of packages in priority order and returns the first one installed. It
     * returns an empty string when none is installed, and callers test for that before building an
     * intent.
     */
    public static String getInstalledWhatsapp(Context context)
    {
        if (PackageUtils.isAppInstalled(context, "com.whatsapp"))
        {
            return "com.whatsapp";
        }
        else if (PackageUtils.isAppInstalled(context, "com.gbwhatsapp"))
        {
            return "com.gbwhatsapp";
        }
        else if (PackageUtils.isAppInstalled(context, "com.whatsapp.w4b"))
        {
            return "com.whatsapp.w4b";
        }
        else if (PackageUtils.isAppInstalled(context, "com.fmwhatsapp"))
        {
            return "com.fmwhatsapp";
        }
        else if (PackageUtils.isAppInstalled(context, "com.yowhatsapp"))
        {
            return "com.yowhatsapp";
        }
        else if (PackageUtils.isAppInstalled(context, "com.aero"))
        {
            return "com.aero";
        }
        return "";
    }

    private static void shareImageViaWhatsapp(Context context, File appFile, String message) {

        String whatsAppApp = getInstalledWhatsapp(context);
        // The picker activity is the package name plus ".ContactPicker", except for the business
        // variant, whose picker class sits under the base package name.
        String contactPicker = whatsAppApp + ".ContactPicker";
        if(whatsAppApp.equals("com.whatsapp.w4b")){
            contactPicker = "com.whatsapp.ContactPicker";
        }

        if(whatsAppApp.equals("")){
            Toast.makeText(context, "Sharing app not installed.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The URI uses the authority formed from this app's package name plus ".provider". The
        // read-grant flag added below lets the receiving app open the file.
        Uri photoUri = FileProvider.getUriForFile(context,context.getPackageName()+".provider", appFile);
        Timber.e("abslolute path is %s", photoUri.toString());
        if (PackageUtils.isAppInstalled(context, whatsAppApp))
        {
            try {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setComponent(new ComponentName(whatsAppApp, contactPicker));
                sendIntent.setType("image/*");
                sendIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                // setFlags replaces all flags, so it must come before addFlags; reversing them
                // would drop the read-URI grant. NEW_TASK allows starting from a non-Activity
                // context.
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(sendIntent);
            } catch (Exception e) {
                Timber.e(e);
                Toast.makeText(context, "Could not share", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(context, "Sharing app not installed.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Sends the image straight to one chat rather than through the picker. The "jid" extra is the
     * phone with separators stripped plus the messaging domain suffix. setPackage lets the system
     * pick the matching activity inside that package.
     */
    private static void sendFileToContact(Context context, String phone, File appFile, String message) {


        String whatsAppApp = getInstalledWhatsapp(context);
        if(whatsAppApp.equals("")){
            Toast.makeText(context, "Sharing app not installed.", Toast.LENGTH_SHORT).show();
            return;
        }

        Uri photoUri = FileProvider.getUriForFile(context,context.getPackageName()+".provider", appFile);
        Timber.e("abslolute path is %s", photoUri.toString());
        if (PackageUtils.isAppInstalled(context, whatsAppApp))
        {
            try {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                sendIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(phone)+"@s.whatsapp.net");
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                sendIntent.setPackage(whatsAppApp);
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(sendIntent);
            } catch (Exception e) {
                Timber.e(e);
                Toast.makeText(context, "Could not share", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(context, "Sharing app not installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same package priority as getInstalledWhatsapp, written out inline. The empty
     * branches keep the package that was just found, and when none is installed it shows a toast
     * and returns before any intent is built.
     */
    public static void shareTextViaWhatsapp(Context context, String contact, String message)
    {


        String whatsAppApp = "com.whatsapp";
        if (!PackageUtils.isAppInstalled(context, whatsAppApp))
        {
            whatsAppApp = "com.gbwhatsapp";
            if (!PackageUtils.isAppInstalled(context, whatsAppApp)) {

                whatsAppApp = "com.whatsapp.w4b";
                if (!PackageUtils.isAppInstalled(context, whatsAppApp)) {

                    whatsAppApp = "com.fmwhatsapp";
                    if (PackageUtils.isAppInstalled(context, whatsAppApp)) {
                        whatsAppApp = "com.fmwhatsapp";
                    }
                    else {
                        whatsAppApp = "com.yowhatsapp";
                        if (PackageUtils.isAppInstalled(context, whatsAppApp))
                        {
                        }
                        else {
                            whatsAppApp = "com.aero";
                            if (PackageUtils.isAppInstalled(context, whatsAppApp))
                            {
                            }
                            else {

                                Toast.makeText(context, "Whatsapp not installed.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                }
            }
        }

        try {
            PackageManager pm=context.getPackageManager();


            Intent sendIntent = new Intent(Intent.ACTION_VIEW);

            // The contact is inserted unchanged while the message is URL-encoded as UTF-8, so
            // spaces become "+" and newlines become "%0A".
            String url = "https://api.whatsapp.com/send?phone=" + contact + "&text=" + URLEncoder.encode(message, "UTF-8");
            sendIntent.setPackage(whatsAppApp);
            sendIntent.setData(Uri.parse(url));
            // Checking resolveActivity first avoids an ActivityNotFoundException when no activity
            // in that package handles the URL. Other exceptions are only logged and show no toast.
            if (sendIntent.resolveActivity(pm) != null) {
                context.startActivity(sendIntent);
            }
            else{
                Timber.e("could not share on com.gbwhatsapp");
                Toast.makeText(context, "Could not share", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            Timber.e("ERROR WHATSAPP %s", e.toString());
        }

    }


    /**
     * Decodes the drawable and writes it as PNG, where the quality value of 100 has no effect for
     * this format. createNewFile returns false when the file already exists, but FileOutputStream
     * truncates it, so the old copy is overwritten. An IOException is only logged, and the file is
     * still scanned and returned.
     */
    private static File saveImageFile(Context context, String filename, int resourceId) {

        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename);
        Bitmap bitmap  = BitmapFactory.decodeResource(context.getResources(), resourceId);
        FileOutputStream outStream = null;
        try {
            file.createNewFile();
            outStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Timber.i("There was an issue saving the image.");
        }

        scanMediaFile(context, file.getAbsolutePath());
        Timber.i(file.getAbsolutePath());
        return file;
    }


    /**
     * Asks the media scanner to index the file in the background. A null MIME type lets the
     * scanner infer it from the extension, and the empty listener means completion is not awaited.
     */
    private static void scanMediaFile(Context context, String path) {
        String[] paths = {path};
        try {
            MediaScannerConnection.scanFile(context, paths, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Packs the arguments into the request map, with group_admin_phone sent under "key". The call
     * is queued asynchronously. Toasts appear only for the "v1ja_sms" channel, except when an
     * error body cannot be parsed, which shows a toast for any channel.
     */
    private static void sendShareLinkRequest(
            final Context context,
            final String channel,
            String type,
            String group_admin_phone,
            String invited_uuid,
            String invited_name,
            String invited_phone,
            String message,
            int inviter_incentive,
            String inviter_incentive_currency,
            int invited_incentive,
            String invited_incentive_currency,
            String shared_media,
            String shared_media_type)
    {

        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("channel", channel);
        parameters.put("type", type);
        parameters.put("key", group_admin_phone);
        parameters.put("invited_uuid", invited_uuid);
        parameters.put("invited_name", invited_name);
        parameters.put("invited_phone", invited_phone);
        parameters.put("message", message);
        parameters.put("inviter_incentive", inviter_incentive);
        parameters.put("inviter_incentive_currency", inviter_incentive_currency);
        parameters.put("invited_incentive", invited_incentive);
        parameters.put("invited_incentive_currency", invited_incentive_currency);
        parameters.put("shared_media", shared_media);
        parameters.put("shared_media_type", shared_media_type);

        SocketManager.getInstance().getApi()
                .shareLink(MyApplication.getAuthHeader(), parameters)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call apiCall, Throwable t) {

                        Timber.e(t);
                        // On failure, the toast text depends on whether the network is reachable.
                        if (channel.equals("v1ja_sms")) {

                            if(!MyApplication.isNetworkAvailable()){
                                Toast.makeText(context, "Check network connection", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            else{
                                Toast.makeText(context, "An error occurred", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                    @Override
                    public void onResponse(Call apiCall, Response response) {
                        // A successful body is cast to GenericAPIResponse and its message is
                        // shown.
                        if (response.isSuccessful()) {
                            GenericAPIResponse e = ((GenericAPIResponse) response.body());
                            if(channel.equals("v1ja_sms")) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            Timber.e(new Gson().toJson(response.errorBody()));
                            try {
                                // Reading errorBody().string() consumes the body. Non-JSON text or
                                // a missing "message" field falls through to the generic toast.
                                JSONObject e = new JSONObject(response.errorBody().string());
                                if (channel.equals("v1ja_sms")) {
                                    Toast.makeText(context, e.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                            catch (Exception err){
                                Toast.makeText(context, "An error occurred", Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                });

    }

    /**
     * The isSwahili flag picks the message language, and both variants end with an invite link
     * built for this phone. ACTION_VIEW with the mms-sms type and the address and sms_body extras
     * only opens a prefilled composer; the user still sends the message.
     */
    public static void composeSmsInvite(Context context, String phone, String name, boolean isSwahili)
    {
        String message = isSwahili ?
                "Vipi " + FormatUtils.firstWordTitleCase(name) +
                        ",\n\n" + "Sijakucheki KADI for long?." +
                        "\n\n" + "Download game hapa tucheze game mmoja, KADI ni upgraded and iko fiti" + "\n\n" +
                        buildInviteLink(phone):

                "Hi "+ FormatUtils.firstWordTitleCase(name) +
                        ",\n\n" + "You should checkout *KADI*. Its a cool app I found for playing Kenyan poker." +
                        "\n\n" + "Download the game here and give me a challenge" + "\n\n" +
                        buildInviteLink(phone);

        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setType("vnd.android-dir/mms-sms");
        sendIntent.putExtra("address", phone);
        sendIntent.putExtra("sms_body", message);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try
        {
            context.startActivity(sendIntent);
        }
        catch (Exception e)
        {
            Toast.makeText(context, "Failed to open messaging app.", Toast.LENGTH_SHORT).show();
            Timber.e(e.getMessage());
        }

    }

    /**
     * Goes through the backend request instead of an intent, with type "individual", empty strings
     * and zero incentives for the unused fields. The server's reply message is toasted because the
     * channel is "v1ja_sms".
     */
    public static void sendSmsInvite(Context context, String phone, String name, boolean isSwahili){
        sendShareLinkRequest(context, "v1ja_sms", "individual", "", "", name, phone, "", 0, "", 0, "", "", "");
    }

    /**
     * The fixed file name means each call overwrites the previous copy of the image.
     */
    private static void shareInviteImage(Context context, String message) {
        File imgfile = saveImageFile(context, "share_image_djshiti2.png", R.drawable.djshiti2);
        ShareUtils.shareImageViaWhatsapp(context, imgfile, message);
    }

    /**
     * Removing "+" turns "+123" into "123" before the number becomes part of the chat id.
     */
    private static void sharePaymentProof(Context context, String phone, String message) {
        File imgfile = saveImageFile(context, "cash.png", R.drawable.cash_proof);
        phone = phone.replace("+", "");
        ShareUtils.sendFileToContact(context, phone, imgfile, message);
    }

    /**
     * The payload holds only the sender, "m:" plus the phone. The image goes through the contact
     * picker, so the user chooses the recipient. The logged event records the sender, the message
     * and the share type "invite".
     */
    public static void shareInviteWhatsapp(Context context)
    {

        String link = "";
        String invite_phone = MyApplication.getUserData().getPhone();
        String invitePayload = String.format("m:%s", invite_phone);
        invitePayload = invitePayload.replace("+", "");
        invitePayload = invitePayload.replace(" ", "");
        link = "https://www.kadi.example/invites/" + new String(Base64.encode(invitePayload.getBytes(), Base64.DEFAULT), StandardCharsets.UTF_8);


        String message =
                "Hi," +
                        "\n\n" + "You should checkout *KADI*. Its a cool app I found for playing Kenyan poker." +
                        "\n\n" + "Download the game here and give me a challenge:" +
                        "\n\n" + link;

        ShareUtils.shareInviteImage(context, message);

        HashMap<String, Object> params = new HashMap<>();
        params.put("a_party", MyApplication.getUserData().getPhone());
        params.put("message", message);
        params.put("share_type", "invite");
        MyApplication.logEventWithMap("share", "Custom Whatsapp Share", params);

        Timber.d(params.toString());

    }


    public static void shareInviteToContact(Context context, String phone, String name)
    {

        String inviter = MyApplication.getUserData().getPhone();
        // Builds the same payload as buildInviteLink, but appends the encoded text to the path
        // later, inside the message.
        String invitePayload = String.format("m:%s:%s",inviter ,phone);
        invitePayload = invitePayload.replace("+", "");
        invitePayload = invitePayload.replace(" ", "");
        String link = new String(Base64.encode(invitePayload.getBytes(), Base64.DEFAULT), StandardCharsets.UTF_8);
        String firstName = "";
        try{
            // Takes the first whitespace-separated word, so "Ann Lee" gives "Ann". A leading space
            // gives an empty first word, and a null name throws and is caught, leaving the
            // greeting empty.
            firstName = name.split("\\s+")[0];
        }
        catch (Exception ignored){

        }


        String message =
                "*Hi " + firstName + "*" +
                        "\n\n" + "You should checkout *KADI*. Its a cool app I found for playing Kenyan poker." +
                        "\n\n" + "Download the game here and give me a challenge:" +
                        "\n\n" + "https://www.kadi.example/invites/"
                        + link;

        // Sends the cash image, with this message as the text, directly to the given phone.
        ShareUtils.sharePaymentProof(context, phone, message);

        HashMap<String, Object> params = new HashMap<>();
        params.put("a_party", MyApplication.getUserData().getPhone());
        params.put("b_party", phone);
        params.put("message", message);
        params.put("share_type", "invite");
        MyApplication.logEventWithMap("share", "Custom Whatsapp Share", params);
        Timber.d(params.toString());
    }


    /**
     * Same link, name handling and direct send as shareInviteToContact, but the message announces
     * cash play and the event's share_type is "update".
     */
    public static void shareUpdateToContact(Context context, String phone, String name, boolean isSwahili) {
        String inviter = MyApplication.getUserData().getPhone();
        String invitePayload = String.format("m:%s:%s",inviter ,phone);
        invitePayload = invitePayload.replace("+", "");
        invitePayload = invitePayload.replace(" ", "");
        String link = new String(Base64.encode(invitePayload.getBytes(), Base64.DEFAULT), StandardCharsets.UTF_8);
        String firstName = "";
        try{
            firstName = name.split("\\s+")[0];
        }
        catch (Exception ignored){

        }

        String message = "";

            message =
                    "*Hi " + firstName + "*" +
                            ",\n\n" + "You can now play for cash on *KADI*." +
                            "\n\n" + "Download the app here and challenge me for a game:" +
                            "\n\n" + "https://www.kadi.example/invites/"
                            + link;


        ShareUtils.sharePaymentProof(context, phone, message);
        HashMap<String, Object> params = new HashMap<>();
        params.put("message", message);
        params.put("a_party", MyApplication.getUserData().getPhone());
        params.put("b_party", phone);
        params.put("share_type", "update");

        MyApplication.logEventWithMap("share", "Custom Whatsapp Share", params);
        Timber.d(params.toString());

    }

    /**
     * Sends a plain "Hi" text to the number after removing "+".
     */
    public static void shareInviteToNumber(Context context, String phone){
        String message = "Hi";
        phone = phone.replace("+", "");
        shareTextViaWhatsapp(context, phone, message);
    }

}
