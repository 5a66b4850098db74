/*
 * Backs the phrase selection list. selectCategory picks one category's phrase list out of
 * phrasesByCategory and makes it current. Every adapter method then reads only that current list.
 * inflater and phrasesByCategory must be assigned, and selectCategory called, before the list asks
 * for a count.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.veltevo.nengacore.model.gson.Phrase;

/**
 * 定型文選択画面のAdapter
 */
public final class PhraseListAdapter extends BaseAdapter
{
	/**
	 * 定型文カテゴリ（カテゴリID, 定型文定義のリスト）
	 */
	public Map phrasesByCategory;

	/**
	 * 現在選択されているカテゴリ
	 */
	public int currentCategory;

	/**
	 * Phrases of the current category; it is never null after selectCategory.
	 */
	public List currentPhrases;

	/**
	 * inflater
	 */
	public LayoutInflater inflater;

	public final void selectCategory(int category)
	{
		currentCategory = category;
		// A category with no entry gets an empty list, so the list shows no rows instead of
		// failing.
		currentPhrases = (List)phrasesByCategory.get(category);
		if (currentPhrases == null) {
			currentPhrases = new ArrayList();
		}
		notifyDataSetChanged();
	}

	public final int getCount()
	{
		return currentPhrases.size();
	}

	public final Object getItem(int position)
	{
		return currentPhrases.get(position);
	}

	public final long getItemId(int position)
	{
		Phrase phrase = (Phrase)currentPhrases.get(position);
		return phrase.getPhraseId();
	}

	public final View getView(int position, View view, ViewGroup parent)
	{
		Phrase phrase = (Phrase)currentPhrases.get(position);
		if (view == null) {
			view = inflater.inflate(2131493044, parent, false);
		}
		((TextView)((ViewGroup)view).getChildAt(0)).setText(phrase.getMessage());
		view.setTag(phrase);
		int colorId;
		// Odd and even rows get alternating background colors.
		if (position % 2 == 1) {
			colorId = 2131099682;
		} else {
			colorId = 2131099681;
		}
		view.setBackgroundColor(parent.getResources().getColor(colorId));
		return view;
	}
}
