/*
 * Applies a bitmask of display options to a Toolbar, updating only the parts whose bits changed.
 * Bit 4 controls the navigation icon and its description, bits 1 and 2 the logo, bit 8 the title
 * and subtitle, and bit 16 the custom view. Navigation icon and logo fall back to their default
 * drawables when unset.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarDisplayHelper implements ToolbarCallbacks {
  public Toolbar toolbar;
  public int displayOptions;
  public CharSequence title;
  public CharSequence subtitle;
  public Drawable navIcon;
  public Drawable logo;
  public Drawable defaultNavIcon;
  public Drawable defaultLogo;
  public View customView;
  public boolean hasTitle;
  public int navDescriptionRes;
  public CharSequence navDescription;

  public final void setDisplayOptions(int options) {
    Toolbar toolbar = this.toolbar;
    // XOR yields the changed bits. For example, going from 12 to 5 gives 9: bit 1 triggers a logo
    // update, and bit 8 clears title and subtitle because 5 lacks it.
    int changed = options ^ this.displayOptions;
    this.displayOptions = options;
    // The new value is stored before this return, so reapplying the same options does nothing.
    if (changed == 0) return;
    int bit4 = changed & 4;
    if (bit4 != 0) {
      int displayOptions = this.displayOptions;
      if ((displayOptions & 4) != 0) {
        this.updateNavigationDescription();
      }
      if ((this.displayOptions & 4) != 0) {
        Drawable icon = this.navIcon;
        // A null navIcon falls back to defaultNavIcon.
        if (icon == null) {
          icon = this.defaultNavIcon;
        }
        toolbar.setNavigationIcon(icon);
      } else {
        toolbar.setNavigationIcon(null);
      }
    }
    if ((changed & 3) != 0) {
      this.updateLogo();
    }
    int bit8 = changed & 8;
    if (bit8 != 0) {
      if ((this.displayOptions & 8) != 0) {
        toolbar.setTitle(this.title);
        toolbar.setSubtitle(this.subtitle);
      } else {
        toolbar.setTitle(null);
        toolbar.setSubtitle(null);
      }
    }
    if ((changed & 16) == 0) return;
    View customView = this.customView;
    // Nothing happens without a custom view, even when bit 16 changed.
    if (customView != null) {
      if ((this.displayOptions & 16) != 0) {
        toolbar.addView(customView);
      } else {
        toolbar.removeView(customView);
      }
    }
  }

  public final void updateNavigationDescription() {
    int displayOptions = this.displayOptions;
    if ((displayOptions & 4) == 0) return;
    CharSequence desc = this.navDescription;
    // An empty or null description falls back to the resource id.
    if (TextUtils.isEmpty(desc)) {
      this.toolbar.setNavigationContentDescription(this.navDescriptionRes);
      return;
    }
    this.toolbar.setNavigationContentDescription(this.navDescription);
  }

  public final void updateLogo() {
    Drawable icon;
    int visible = this.displayOptions;
    // Without bit 2 the logo is cleared. With bit 2, bit 1 selects logo (falling back to
    // defaultLogo when null); without bit 1, defaultLogo is used.
    if ((visible & 2) != 0) {
      visible = this.displayOptions & 1;
      if (visible != 0) {
        Drawable l = this.logo;
        if (l == null) {
          icon = this.defaultLogo;
        } else {
          icon = l;
        }
      } else {
        icon = this.defaultLogo;
      }
    } else {
      icon = null;
    }
    this.toolbar.setLogo(icon);
  }
}
