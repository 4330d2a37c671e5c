/*
 * Shows a long text in a dialog with phone numbers, email addresses and web URLs turned into
 * tappable links, plus a button that copies the whole text to the clipboard. The platform's
 * linking helper does the matching, using platform patterns for phones and email and this class's
 * own pattern for URLs. DialogSetupListener kind 0 aligns the content padding when the dialog
 * appears.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalin.tagalbum.R;

import java.util.regex.Pattern;

public class LinkTextDialog { //class for provide long texts with links to open/show (call, email, url)
    public final Context context;

    public LinkTextDialog(Context context) {
        this.context = context;
    }

    public static final Pattern WEB_URL_PATTERN = Pattern.compile("(https?|ftp|file)" + "://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");

    public void showLinkDialog(String title, String htmlText) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_autolink_text, null);
        TextView linkView = dialogView.findViewById(R.id.text);
        // Clearing the auto-link mask means only the explicit addLinks calls below create links.
        linkView.setAutoLinkMask(0);
        linkView.setText(htmlText);
        Linkify.addLinks(linkView, Patterns.PHONE, "tel:",
                Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
        Linkify.addLinks(linkView, Patterns.EMAIL_ADDRESS, "mailto:");
        // An empty scheme prefix keeps each matched URL exactly as written.
        Linkify.addLinks(linkView, WEB_URL_PATTERN, "");

        final AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.copy_to_clipboard, null);
        AlertDialog dialog = builder.create();
        DialogSetupListener listener = new DialogSetupListener(this, dialog, dialogView, 0);
        dialog.setOnShowListener(listener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Set after show, so copying does not dismiss the dialog as the builder's default handler
        // would.
        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("tagalbum", htmlText));
                    Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
