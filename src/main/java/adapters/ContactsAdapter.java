/*
 * Lists phone-book contacts in a RecyclerView and narrows them through Android's Filter. Two
 * references are kept: contacts, the full list from the caller, and filteredContacts, the list
 * actually shown, which starts as the same object. getFilter builds its matches from contacts on
 * the filter's worker thread, and publishResults swaps in the result on the main thread and
 * redraws. Each row shows a name, a phone number and a circular Glide avatar, and a tap passes
 * that row's Contact to the listener.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.app.resources.R;
import com.garlalia.app.model.dao.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact rows with name, phone and avatar, filtered by name or phone. A tapped row is reported to
 * the ContactSelectedListener.
 */
public class ContactsAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Receives the contact of a tapped row.
     */
    public interface ContactSelectedListener {
        void onContactSelected(Contact contact);
    }

    private final Context context;
    private final List<Contact> contacts;
    /**
     * Not final, because publishResults replaces it with each filter result. getItemCount and
     * onBindViewHolder read only this list.
     */
    private List<Contact> filteredContacts;
    private final ContactSelectedListener listener;

    /**
     * The caller's list is kept by reference and shown until a filter is applied, so the caller
     * may refill it and then call notifyDataSetChanged. An empty query shows that list again.
     */
    public ContactsAdapter(Context context, ArrayList<Contact> contacts, ContactSelectedListener listener) {
        this.context = context;
        this.contacts = contacts;
        this.filteredContacts = contacts;
        this.listener = listener;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_phonebook, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
        ContactViewHolder holder = (ContactViewHolder) genericHolder;
        // Positions index the filtered list, so after a filter has run they no longer match
        // positions in contacts.
        Contact contact = filteredContacts.get(position);
        holder.nameText.setText(contact.getName());
        holder.phoneText.setText(contact.getPhone());

        // The profile drawable shows until the contact's image has loaded.
        Glide
                .with(context)
                .load(contact.getImage())
                .circleCrop()
                .placeholder(R.drawable.profile)
                .into(holder.avatarImage);

        // The click listener is set again on every bind, so a recycled row reports the contact it
        // shows now.
        holder.itemView.setOnClickListener(v -> listener.onContactSelected(contact));
    }

    @Override
    public int getItemCount() {
        return filteredContacts.size();
    }

    /**
     * Matches names case-insensitively and phones by plain substring.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Filter calls performFiltering on a worker thread, so this loop reads contacts
                // off the main thread.
                String query = constraint.toString();
                List<Contact> matches;
                // An empty query returns the full list object itself rather than a copy, so
                // filteredContacts becomes contacts again.
                if (query.isEmpty()) {
                    matches = contacts;
                } else {
                    matches = new ArrayList<>();
                    for (Contact contact : contacts) {
                        // Names match in lower case, so "ANN" matches "Joanne". Phones match by
                        // plain substring, so "0712" matches "0712345678".
                        if (contact.getName().toLowerCase().contains(query.toLowerCase())
                                || contact.getPhone().contains(query)) {
                            matches.add(contact);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the main thread, where the list may be swapped and the
                // views redrawn. The cast holds because performFiltering always stores a
                // List<Contact> in values.
                filteredContacts = (List<Contact>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds the three child views, looked up once per inflated row, so binding doesn't search the
     * view tree again.
     */
    static class ContactViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView phoneText;
        ImageView avatarImage;

        ContactViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.heading);
            phoneText = view.findViewById(R.id.subHeading);
            avatarImage = view.findViewById(R.id.icon_profile);
        }
    }
}
