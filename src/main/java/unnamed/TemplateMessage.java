package unnamed;

import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import jp.dradetro.designkit.app.activity.HomeActivity;

import org.json.JSONObject;

/**
 * A push message about a template: category c, subcategory sc and template t. Its action hands them
 * to Home as a direct link, which opens that category page and the template's preview.
 */
public final class TemplateMessage extends ParsedMessage {
  public int categoryId;
  public int subcategoryId;
  public long templateId;

  public TemplateMessage(JSONObject jsonObject) {
    super(jsonObject);
  }

  @Override
  public final boolean shouldShow() {
    return true;
  }

  @Override
  public final void performAction(FragmentActivity activity) {
    PreferenceManager.getDefaultSharedPreferences(activity).edit()
        .putString("directLinkUri", "yuubin://app/template?c=" + this.categoryId + "&sc=" + this.subcategoryId + "&t=" + this.templateId)
        .apply();
    activity.startActivity(new Intent(activity, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
  }
}
