// A small stand-in for the MaterialSearchView library, written for this project because
// that library is not served by Maven Central.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private final EditText queryField;
    private final ArrayAdapter<String> suggestionAdapter;
    private final List<String> suggestions = new ArrayList<String>();
    private OnQueryTextListener queryTextListener;
    private SearchViewListener searchViewListener;
    private boolean searchOpen;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        queryField = new EditText(context);
        queryField.setInputType(InputType.TYPE_CLASS_TEXT);
        queryField.setSingleLine(true);
        queryField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        queryField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitQuery();
                    return true;
                }
                return false;
            }
        });
        queryField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                String typed = text.toString();
                filterSuggestions(typed);
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextChange(typed);
                }
            }
        });

        suggestionAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                new ArrayList<String>());
        ListView suggestionList = new ListView(context);
        suggestionList.setAdapter(suggestionAdapter);
        suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a suggestion always submits it in this stub. MaterialSearchView only
                // fills the field unless submit on click is turned on.
                setQuery(suggestionAdapter.getItem(position), true);
            }
        });

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(queryField, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(suggestionList, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(column, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        setVisibility(GONE);
    }

    public void setSuggestions(String[] items) {
        suggestions.clear();
        if (items != null) {
            suggestions.addAll(Arrays.asList(items));
        }
        filterSuggestions(queryField.getText().toString());
    }

    public void setEllipsize(boolean ellipsize) {
        queryField.setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
    }

    public void setHint(CharSequence hint) {
        queryField.setHint(hint);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    public void setQuery(CharSequence query, boolean submit) {
        String text = query == null ? "" : query.toString();
        queryField.setText(text);
        queryField.setSelection(text.length());
        if (submit) {
            submitQuery();
        }
    }

    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSearch();
                return true;
            }
        });
    }

    public void showSearch() {
        if (searchOpen) {
            return;
        }
        searchOpen = true;
        setVisibility(VISIBLE);
        filterSuggestions(queryField.getText().toString());
        queryField.requestFocus();
        if (searchViewListener != null) {
            searchViewListener.onSearchViewShown();
        }
    }

    public void closeSearch() {
        if (!searchOpen) {
            return;
        }
        searchOpen = false;
        queryField.clearFocus();
        setVisibility(GONE);
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
    }

    /**
     * This stub submits even an empty query and always closes the search, ignoring the listener's
     * return value and keeping the text. MaterialSearchView submits only non-blank text, and
     * closes and clears the field only when no listener handles the query.
     */
    private void submitQuery() {
        String query = queryField.getText().toString();
        if (queryTextListener != null) {
            queryTextListener.onQueryTextSubmit(query);
        }
        closeSearch();
    }

    private void filterSuggestions(String typed) {
        String wanted = typed.trim().toLowerCase(Locale.getDefault());
        suggestionAdapter.setNotifyOnChange(false);
        suggestionAdapter.clear();
        for (String suggestion : suggestions) {
            if (wanted.length() == 0 || suggestion.toLowerCase(Locale.getDefault()).contains(wanted)) {
                suggestionAdapter.add(suggestion);
            }
        }
        suggestionAdapter.notifyDataSetChanged();
    }
}
