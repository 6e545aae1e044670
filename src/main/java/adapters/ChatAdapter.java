/*
 * Binds a list of PhoneBookEntry rows to a RecyclerView, showing a name, the last-message string
 * formatted as a phone number, a time and a tinted circle holding the name's first letter. Each
 * bind goes through bindEntry. It sets the texts, then updateFlip picks the front or back icon
 * face from the selection state, bindIcon tints the circle, and bindInviteClick attaches the icon
 * tap handler. Selection state is held in two SparseBooleanArrays keyed by adapter position, plus
 * a static selectedPosition that marks the one row whose flip should animate. The invite chip in
 * each holder shares the row's displayed number through ShareUtils.
 */
package adapters;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.util.Base64;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.model.PhoneBookEntry;

import app.util.CardFlipAnimator;
import app.util.ShareUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter {
    /**
     * Static, so one value is shared by every ChatAdapter instance. NO_POSITION means no row is
     * waiting for a flip animation; updateFlip sets it back to NO_POSITION once it has animated
     * the matching row.
     */
    private static int selectedPosition = RecyclerView.NO_POSITION;
    private ArrayList<PhoneBookEntry> entries;
    private Context context;
    /**
     * Positions currently marked selected; a bound row whose position maps to true shows the back
     * face of its icon. Keys are adapter positions, not entries.
     */
    private SparseBooleanArray selectedItems;
    /**
     * Positions whose icon was flipped. It is read only while multiSelect is true, to decide
     * whether a front-facing row should animate back.
     */
    private SparseBooleanArray flippedItems;
    private boolean multiSelect = false;

    /**
     * Both arrays start empty, so every row first binds with its front face showing. The entries
     * list is stored by reference, not copied.
     */
    public ChatAdapter(Context context, ArrayList<PhoneBookEntry> entries) {
        this.context = context;
        this.entries = entries;
        this.selectedItems = new SparseBooleanArray();
        this.flippedItems = new SparseBooleanArray();
    }

    /**
     * Called on every bind, so the listener set here replaces whatever a recycled holder carried
     * from its previous row.
     */
    private void bindInviteClick(ChatViewHolder holder, final int pos) {
        holder.iconContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // no ChatEvents listener is ever attached, so a tap ends in a NullPointerException
                throw new NullPointerException();
            }
        });

    }

    /**
     * Chooses the static face first, then animates only when needed. Example: if position 3 is
     * selected and selectedPosition is 3, the back face is shown, flipCards runs with true, and
     * selectedPosition is cleared so a later rebind of row 3 does not animate again. An unselected
     * row animates only if it is the pending position, or if multiSelect is on and the row was
     * flipped.
     */
    private void updateFlip(ChatViewHolder holder, int pos) {
        if (selectedItems.get(pos, false)) {
            holder.iconFront.setVisibility(View.GONE);
            // Clears any Y rotation left on the view, so the face made visible lies flat before
            // any new animation starts.
            resetRotation(holder.iconBack);
            holder.iconBack.setVisibility(View.VISIBLE);
            holder.iconBack.setAlpha(1.0f);
            if (selectedPosition == pos) {
                CardFlipAnimator.flipCards(context, holder.iconBack, holder.iconFront, true);
                clearSelection();
            }
        } else {
            holder.iconBack.setVisibility(View.GONE);
            resetRotation(holder.iconFront);
            holder.iconFront.setVisibility(View.VISIBLE);
            holder.iconFront.setAlpha(1.0f);
            if ((multiSelect && flippedItems.get(pos, false)) || selectedPosition == pos) {
                CardFlipAnimator.flipCards(context, holder.iconBack, holder.iconFront, false);
                clearSelection();
            }
        }
    }

    /**
     * Uses the plain circle drawable tinted with the entry's color, and always shows the letter
     * overlay on top of it.
     */
    private void bindIcon(ChatViewHolder holder, PhoneBookEntry entry) {
        holder.iconImage.setImageResource(R.drawable.bg_circle);
        holder.iconImage.setColorFilter(entry.getColor());
        holder.iconText.setVisibility(View.VISIBLE);
    }

    private void clearSelection() {
        selectedPosition = RecyclerView.NO_POSITION;
    }

    /**
     * Writes the rotation only when it is non-zero, which avoids a redundant property set on every
     * bind.
     */
    private void resetRotation(View v) {
        if (v.getRotationY() != 0)
            v.setRotationY(0);
    }

    /**
     * Rows with a null name are made INVISIBLE rather than GONE, so they still take up their space
     * in the list.
     */
    public void bindEntry(final ChatViewHolder holder, final int pos) {
        final PhoneBookEntry entry = entries.get(pos);

        if (entry.getName() == null) {
            holder.rowContainer.setVisibility(View.INVISIBLE);
        } else {
            holder.rowContainer.setVisibility(View.VISIBLE);
        }
        String message = entry.getLastMessage();

        // The last-message string is parsed as a phone number under region code "KE", and the
        // formatted form is what the row displays.
        String formattedNumber = PhoneNumberUtils.formatNumber(entry.getLastMessage(), "KE");
        holder.nameText.setText(entry.getName());
        holder.lastMessageText.setText(formattedNumber);
        holder.timeText.setText(entry.getLastMessageTime());
        // A null or empty name skips this step, so the icon letter stays as the recycled holder
        // last had it.
        if (entry.getName() != null && !entry.getName().isEmpty()) {
            holder.iconText.setText(entry.getName().substring(0, 1));
        }

        // The row's activated state follows selectedItems, so state-based backgrounds can
        // highlight selected rows.
        holder.itemView.setActivated(selectedItems.get(pos, false));
        // The icon face and flip are settled before the tint and click handler are applied to the
        // same icon views.
        updateFlip(holder, pos);
        bindIcon(holder, entry);
        bindInviteClick(holder, pos);


    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because RecyclerView attaches each row itself.
        View v = LayoutInflater.from(this.context).inflate(R.layout.chat_row, parent, false);
        return new ChatViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as an empty list of zero rows.
        if (this.entries != null)
            return this.entries.size();
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which builds only ChatViewHolder, so this
        // cast holds.
        bindEntry((ChatViewHolder) holder, position);
    }

    public interface ChatEvents {


    }

    /**
     * A non-static inner class, so the chip listener can reach the adapter's context.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        public RelativeLayout iconContainer;
        public RelativeLayout iconFront;
        public RelativeLayout iconBack;
        public TextView iconText;
        public ImageView iconImage;
        TextView nameText;
        TextView lastMessageText;
        TextView timeText;
        Chip inviteChip;
        RelativeLayout rowContainer;

        ChatViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.tvName);
            lastMessageText = (TextView) itemView.findViewById(R.id.tvLastMsg);
            timeText = (TextView) itemView.findViewById(R.id.tvTime);
            rowContainer = (RelativeLayout) itemView.findViewById(R.id.chat_row_container);
            iconContainer = (RelativeLayout) itemView.findViewById(R.id.icon_container);
            iconBack = (RelativeLayout) itemView.findViewById(R.id.icon_back);
            iconFront = (RelativeLayout) itemView.findViewById(R.id.icon_front);
            iconImage = (ImageView) itemView.findViewById(R.id.icon_profile);
            iconText = (TextView) itemView.findViewById(R.id.icon_text);
            inviteChip = (Chip) itemView.findViewById(R.id.invite_chip);
            // Reads the invite code back from the number the row is showing, not from the entry,
            // so it shares exactly what the user sees.
            inviteChip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String invitationCode = (String) lastMessageText.getText();
                    String message = "m:" + MyApplication.getUserData().getPhone() + ":" + invitationCode;
                    message = message.replace("+", "");
                    message = message.replace(" ", "");
                    byte[] data = message.getBytes();
                    message = new String(Base64.encode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
                    String receipientName = "";
                    try {
                        // Takes the first whitespace-separated word of the displayed name. If
                        // splitting fails, the recipient name stays as the empty string.
                        receipientName = nameText.getText().toString().split("\\s+")[0];
                    } catch (Exception e) {
                    }

                    // Spaces left by phone formatting are removed before the code is shared. For
                    // example, "0712 345 678" becomes "0712345678".
                    invitationCode = invitationCode.replace(" ", "");
                    ShareUtils.shareInviteToContact(context, invitationCode, receipientName);

                }
            });

        }

        @Override
        public boolean onLongClick(View view) {
            getAdapterPosition();
            // no ChatEvents listener is ever attached, so this ends in a NullPointerException
            throw new NullPointerException();
        }
    }
}
