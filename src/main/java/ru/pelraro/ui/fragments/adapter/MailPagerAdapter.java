package ru.pelraro.ui.fragments.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.header.HeaderInfoBuilder;
import ru.pelraro.ui.fragments.mailbox.HeadersAccessorFragment;
import ru.pelraro.ui.fragments.mailbox.MailViewFragment;

/**
 * The read screen's pages: one {@link MailViewFragment} for each mail of its list, in the list's
 * order. The list's mails come from the screen's headers accessor and are kept in the pager's own
 * list adapter; until they have loaded the pager shows the mail it was opened with alone. The
 * current header is the screen's (set with {@link #setCurrentHeader}); the page the pager shows
 * loads its mail once it is the shown one ({@link MailViewFragment#onSelected()}).
 */
public class MailPagerAdapter extends FragmentStatePagerAdapter {

    private final BaseMailMessagesAdapter<?> mails;
    private final HeadersAccessorFragment.HeadersDelegate headersAccessor;
    private final List<HeaderInfo> headers = new ArrayList<>();
    private final Map<Object, Integer> pagePositions = new HashMap<>();
    private HeaderInfo currentHeader;
    private Fragment shownPage;

    private final RecyclerView.AdapterDataObserver headersObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            mails.setMailMessages(new ArrayList<>(headersAccessor.getMails()));
            updateHeaders();
            notifyDataSetChanged();
        }
    };

    public MailPagerAdapter(Context context, FragmentManager fragmentManager, HeaderInfo headerInfo,
                            BaseMailMessagesAdapter<?> mails, HeadersAccessorFragment.HeadersDelegate headersAccessor) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mails = mails;
        this.headersAccessor = headersAccessor;
        this.currentHeader = headerInfo;
        updateHeaders();
        headersAccessor.registerObserver(headersObserver);
    }

    /** The list's headers: its mails' once loaded, else the opened mail's. */
    private void updateHeaders() {
        headers.clear();
        for (ListItem<?> item : mails.getMailItems()) {
            if (item instanceof MailMessage) {
                headers.add(HeaderInfoBuilder.fromMessage((MailMessage) item));
            }
        }
        if (headers.isEmpty() && currentHeader != null) {
            headers.add(currentHeader);
        }
    }

    public HeadersAccessorFragment.HeadersDelegate getHeadersAccessor() {
        return headersAccessor;
    }

    public int getHeadersCount() {
        return headers.size();
    }

    public HeaderInfo getHeader(int position) {
        return headers.get(position);
    }

    /** The position of the mail {@code mailId}, or -1 when the list does not hold it. */
    public int indexOf(String mailId) {
        for (int i = 0; i < headers.size(); i++) {
            if (TextUtils.equals(headers.get(i).getMailMessageId(), mailId)) {
                return i;
            }
        }
        return -1;
    }

    public void setCurrentHeader(HeaderInfo headerInfo) {
        currentHeader = headerInfo;
    }

    public String getCurrentMailId() {
        return currentHeader == null ? null : currentHeader.getMailMessageId();
    }

    public int getCurrentHeaderIndex() {
        return indexOf(getCurrentMailId());
    }

    @Override
    public int getCount() {
        return headers.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        MailViewFragment fragment = new MailViewFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("extra_mail_header_info", getHeader(position));
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        pagePositions.put(page, position);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        pagePositions.remove(object);
        super.destroyItem(container, position, object);
    }

    /** A page stays where its mail is still; one whose mail is gone or moved is made anew. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        if (object instanceof MailViewFragment) {
            HeaderInfo header = ((MailViewFragment) object).getHeaderInfo();
            int index = header == null ? -1 : indexOf(header.getMailMessageId());
            Integer shownAt = pagePositions.get(object);
            if (index >= 0 && shownAt != null && index == shownAt) {
                return index;
            }
        }
        return POSITION_NONE;
    }

    /**
     * The page the pager shows now loads its mail, unless the screen's mail stands at another page
     * of the list: the pager stops here only on its way there (the list has changed under it).
     */
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        int current = getCurrentHeaderIndex();
        if (object != shownPage && object instanceof MailViewFragment && (current < 0 || current == position)) {
            shownPage = (Fragment) object;
            ((MailViewFragment) object).onSelected();
        }
    }

    /** The pager is done with the list: its changes are no longer heard. */
    public void release() {
        headersAccessor.unregisterObserver(headersObserver);
    }
}
