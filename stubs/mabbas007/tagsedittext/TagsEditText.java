package mabbas007.tagsedittext;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the TagsEditText widget (the library is not served): an auto-complete EditText
 * (callers ask it to show its drop-down) whose text is a list of tags separated by commas
 * ("a, b, c"). A typed comma, a typed Enter, or (unless tags with spaces are enabled) a typed
 * space ends a tag; deleting the comma after a tag deletes the whole tag. The text after the last
 * comma is a tag still being typed.
 */
public class TagsEditText extends AppCompatAutoCompleteTextView {

    /**
     * Told when the finished tags change, when one is deleted, and when editing ends (Enter).
     */
    public interface TagsEditListener {
        void onTagsChanged(Collection<String> tags);

        void onEditingFinished();

        void onTagDeleted(String tag);
    }

    private static final String SEPARATOR = ", ";

    /** The tags followed by a separator, as last seen in the text. */
    private final List<String> tags = new ArrayList<>();
    private TagsEditListener listener;
    private boolean tagsWithSpacesEnabled;
    private boolean updating;
    private int typedSeparatorAt = -1;

    public TagsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!updating && before == 0 && count == 1) {
                    char c = s.charAt(start);
                    if (c == '\n' || (c == ' ' && !tagsWithSpacesEnabled)) {
                        typedSeparatorAt = start;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) {
                    return;
                }
                int at = typedSeparatorAt;
                typedSeparatorAt = -1;
                if (at >= 0 && at < s.length()) {
                    boolean enter = s.charAt(at) == '\n';
                    updating = true;
                    s.replace(at, at + 1, ",");
                    updating = false;
                    readTags(s.toString());
                    if (enter && listener != null) {
                        listener.onEditingFinished();
                    }
                } else {
                    readTags(s.toString());
                }
            }
        });
    }

    public void setTagsListener(TagsEditListener listener) {
        this.listener = listener;
    }

    public void setTagsWithSpacesEnabled(boolean enabled) {
        this.tagsWithSpacesEnabled = enabled;
    }

    /**
     * Shows exactly these tags and tells the listener.
     */
    public void setTags(String... tags) {
        setTags(tags, true);
    }

    /**
     * Shows exactly these tags; tells the listener's onTagsChanged only if {@code notify}.
     */
    public void setTags(String[] newTags, boolean notify) {
        tags.clear();
        for (String tag : newTags) {
            if (tag != null && !tag.trim().isEmpty()) {
                tags.add(tag.trim());
            }
        }
        showTags("");
        if (notify && listener != null) {
            listener.onTagsChanged(new ArrayList<>(tags));
        }
    }

    /**
     * Every tag in the text, the one still being typed included.
     */
    public List<String> getTags() {
        List<String> all = new ArrayList<>();
        for (String piece : getText().toString().split(",")) {
            if (!piece.trim().isEmpty()) {
                all.add(piece.trim());
            }
        }
        return all;
    }

    /**
     * Shows the suggestions drop-down, if an adapter with suggestions is set.
     */
    @Override
    public void showDropDown() {
        if (getAdapter() != null && !getAdapter().isEmpty()) {
            super.showDropDown();
        }
    }

    /**
     * Ends the tag being typed and tells the listener that editing finished.
     */
    @Override
    public void onEditorAction(int actionCode) {
        String text = getText().toString();
        if (!text.substring(text.lastIndexOf(',') + 1).trim().isEmpty()) {
            append(SEPARATOR);
        }
        if (listener != null) {
            listener.onEditingFinished();
        }
        super.onEditorAction(actionCode);
    }

    /**
     * Takes the finished tags from the text and tells the listener what changed.
     */
    private void readTags(String text) {
        String[] pieces = text.split(",", -1);
        List<String> now = new ArrayList<>();
        for (int i = 0; i < pieces.length - 1; i++) {
            if (!pieces[i].trim().isEmpty()) {
                now.add(pieces[i].trim());
            }
        }
        if (now.equals(tags)) {
            return;
        }
        List<String> deleted = new ArrayList<>(tags);
        for (String tag : now) {
            deleted.remove(tag);
        }
        tags.clear();
        tags.addAll(now);
        String typing = pieces[pieces.length - 1];
        if (deleted.contains(typing.trim())) {
            // The comma after this tag was deleted: the tag goes as a whole.
            typing = "";
        }
        showTags(typing);
        if (listener != null) {
            for (String tag : deleted) {
                listener.onTagDeleted(tag);
            }
            listener.onTagsChanged(new ArrayList<>(tags));
        }
    }

    private void showTags(String typing) {
        String text = (tags.isEmpty() ? "" : TextUtils.join(SEPARATOR, tags) + SEPARATOR)
                + typing.replaceAll("^\\s+", "");
        if (!text.equals(getText().toString())) {
            updating = true;
            setText(text);
            setSelection(text.length());
            updating = false;
        }
    }
}
