/*
 * Contract of a plate built from PlateData (title, description, folder id, payment meta, subject,
 * sender) and drawn on a PlateScreen. The plate side covers payment (start, cancel, pay click,
 * availability check), loading and error state, saving and restoring through a Bundle, and
 * teardown through onDestroyView and release. getView returns the screen it drives. PlateScreen is
 * the view side, handling titles, messages, selection, photos and a redesign model.
 */
package ru.pelraro.ui.fragments.mailbox.plates;

import android.os.Bundle;

import java.util.List;

import ru.pelraro.logic.content.MailPaymentsMeta;
import ru.pelraro.ui.fragments.mailbox.plates.redesign.RedesignViewModel;

public interface PlateView {

    interface PlateData {
        String getTitle();

        String getDescription();

        long getFolderId();

        MailPaymentsMeta getMailPaymentsMeta();

        String getSubject();

        void onPlateShown();

        String getSender();
    }

    interface PlateScreen {
        void showTitle(String title);
        void showMessage(String message);
        void clearSelection();
        void setSelectedPosition(int position);
        void closeScreen();
        boolean hasPhotos();
        boolean isEmpty();
        void showRedesign(RedesignViewModel model);
        boolean isSelectionMode();

        final class Defaults {
            // Applies the default position when the caller omitted it
            public static void openPhotos$default(PlateScreen plateScreen, List list, int position, int mask, Object handler) {
                // A non-null handler throws UnsupportedOperationException, and the screen is never
                // called.
                if (handler != null) {
                    throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openPhotos");
                }
                // Bit 2 marks the position argument as omitted, so it is reset to 0 and the photos
                // open at the first entry. With mask 0, a passed position such as 3 is kept.
                if ((mask & 2) != 0) {
                    position = 0;
                }
                plateScreen.openPhotos(list, position);
            }
        }

        void openPhotos(List<String> list, int position);
    }

    void cancelPayment();

    void clearState();

    void dismiss();

    String formatCount(int first, int second);

    String getAccount();

    PlateScreen getView();

    boolean isMailSupported(String mailId);

    boolean isPaymentAvailable(MailPaymentsMeta mailPaymentsMeta);

    void onDestroyView();

    void onPayButtonClicked();

    void onRetry();

    void refresh();

    void reloadData();

    void restoreState(Bundle bundle);

    void saveState(Bundle bundle);

    void setLoading(boolean loading);

    void setState(int state);

    void showDialog();

    void showError();

    void startPayment(String orderId, long plateId, String prodType);

    void updateView();

    void release();

    /** Hears the actions chosen on a plate (its buttons). */
    interface ActionListener {
    }

    /** Hears a plate being closed by the user. */
    interface CloseListener {
    }
}
