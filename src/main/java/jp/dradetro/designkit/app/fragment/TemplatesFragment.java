/*
 * Home screen for browsing templates. Tappable category buttons select a category whose
 * subcategories become ViewPager pages, and a bookmark button switches the pager to a favorites
 * adapter. Header and footer slide in and out with chained animators, driven by
 * HeaderFooterVisibilityChangedAction events that the list pages post while scrolling. onResume
 * runs a version check and, at most once a minute, a sync task; otherwise it applies pendingUri
 * directly. That URI can select a category, page to a subcategory and open a template preview.
 * PageSelectedEvent is forwarded to the current page fragment.
 */
package jp.dradetro.designkit.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garravan.android.view.SlidingTabLayout;

import java.util.ArrayList;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.DrawerMenuActivity;
import jp.dradetro.designkit.app.activity.HomeActivity;
import jp.dradetro.designkit.app.activity.addressbook.AddressbookListActivity;
import jp.dradetro.designkit.app.activity.order.OrderConfirmationActivity;
import jp.dradetro.designkit.utils.ActivityViewUtils;
import jp.veltevo.nengacore.widget.HoldableViewPager;
import jp.veltevo.nengacore.widget.ScrollSelectionButtonBar;

import unnamed.ActionRunnable;
import unnamed.ApiTask;
import unnamed.AppLog;
import unnamed.AnalyticsFragment;
import unnamed.EntityTable;
import unnamed.HeaderFooterAnimatorListener;
import unnamed.MainDatabaseHelper;
import unnamed.PageSelectedEvent;
import unnamed.SubcategoryPagerAdapter;
import unnamed.TabPagerAdapter;
import unnamed.TemplateCategory;
import unnamed.TemplatePreviewDialog;
import unnamed.TemplateRecord;
import unnamed.TemplateEntity;
import unnamed.VersionCheckTask;
import unnamed.WhereClause;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class TemplatesFragment extends AnalyticsFragment implements View.OnClickListener {

    /**
     * Posted by ScrollVisibilityListener and handled by changeHeaderFooterVisibility.
     */
    public static enum HeaderFooterVisibilityChangedAction {
        VISIBLE,
        INVISIBLE,
    }
    /**
     * 0 means not chosen yet, 1 shows category subcategories, and 2 shows favorites; onCreate
     * turns 0 into 1.
     */
    public int selectionMode = 0;
    private final static int SELECTION_MODE_CATEGORY = 1;
    private final static int SELECTION_MODE_FAVORITE = 2;

    /**
     * Used only in category mode. It stays null when the database has no categories.
     */
    public TemplateCategory selectedCategory = null;
    public FragmentStatePagerAdapter pagerAdapter;
    public Handler handler;
    public HoldableViewPager viewPager;
    public SlidingTabLayout tabLayout;
    public AnimatorSet headerAnimator = null;
    public ObjectAnimator footerAnimator = null;
    /**
     * Read and cleared by applyPendingUri.
     */
    public Uri pendingUri;

    /**
     * Tracks what the header and footer currently show. This is separate from the list fragments'
     * headerVisible, which ScrollVisibilityListener uses to decide when to post.
     */
    public boolean headerVisible = true;

    @Subscribe
    public void changeHeaderFooterVisibility(HeaderFooterVisibilityChangedAction action){
        boolean visible = action == HeaderFooterVisibilityChangedAction.VISIBLE;
        setHeaderFooterVisible(visible);
    }

    public final void setHeaderFooterVisible(boolean visible){
        // Repeated requests for the state already shown start no animation.
        if(headerVisible == visible){
           return;
        }

        // Early returns before the end leave headerVisible unchanged, so a later call tries again.
        View root = getView();
        if(root == null){
            return;
        }

        View header = root.findViewById(R.id.fragment_templates_header);
        View footer = root.findViewById(R.id.fragment_templates_footer);
        if(header == null || footer == null){
            return;
        }

        Resources resources = getResources();
        // headerHeight is how far the header slides up out of view; headerOffset is how far the
        // tab strip moves down while hidden.
        float headerHeight = resources.getDimension(2131166363);
        float footerHeight = resources.getDimension(2131165371);
        int footerOffset = 0;
        // On API 30+ the bottom navigation-bar inset is added so the footer slides fully off
        // screen. For example, a footer of 147 px with a 126 px inset moves 273 px.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            WindowInsets windowInsets = footer.getRootWindowInsets();
            if(windowInsets != null) {
                Insets navigationBarInsets = windowInsets.getInsets(WindowInsets.Type.navigationBars());
                footerOffset = navigationBarInsets.bottom;
            }
        }
        footerHeight = footerHeight + footerOffset;
        float headerOffset = resources.getDimension(2131165379);

        // Cancelling stops a half-finished animation; the new one starts from its own fixed start
        // values.
        if(this.headerAnimator != null && this.headerAnimator.isRunning()){
            // アニメーションがまだ終わっていない場合には強制的に止める
            this.headerAnimator.cancel();
        }

        if(this.footerAnimator != null && this.footerAnimator.isRunning()){
            // アニメーションがまだ終わっていない場合には強制的に止める
            this.footerAnimator.cancel();
        }

        Animator tabLayoutAnimator;
        if(visible){
            //上部
            tabLayoutAnimator = ObjectAnimator.ofFloat(tabLayout, "translationY", headerOffset, 0);
            // When rebuildPagerAdapter has hidden the tab strip (fewer than two pages), the tab
            // step takes 1 ms, so the header starts almost at once.
            if(this.tabLayout.getVisibility() == View.VISIBLE){
                tabLayoutAnimator.setDuration(300);
            } else {
                tabLayoutAnimator.setDuration(1);
            }
            tabLayoutAnimator.setInterpolator(new AccelerateInterpolator(1.5f));

            ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(header, "translationY", -headerHeight, 0);
            headerAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
            headerAnimator.setDuration(400);
            // タブの後にヘッダーをアニメーション
            this.headerAnimator = new AnimatorSet();
            // Showing plays the tab strip first, then the header.
            this.headerAnimator.playSequentially(tabLayoutAnimator, headerAnimator);
            this.headerAnimator.addListener(
                    new HeaderFooterAnimatorListener(this, 0)
            );
            this.headerAnimator.start();

            //下部
            this.footerAnimator = ObjectAnimator.ofFloat(footer, "translationY", footerHeight, 0);
            this.footerAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
            this.footerAnimator.setDuration(400);
            // The 300 ms delay matches the tab step, so the footer rises together with the header.
            this.footerAnimator.setStartDelay(300);

            this.footerAnimator.addListener(
                    new HeaderFooterAnimatorListener(this, 1)
            );
            this.footerAnimator.start();

        }else{
            ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(header, "translationY", 0, -headerHeight);
            headerAnimator.setInterpolator(new AccelerateInterpolator(1.5f));
            headerAnimator.setDuration(400);

            tabLayoutAnimator = ObjectAnimator.ofFloat(tabLayout, "translationY", 0, headerOffset);
            tabLayoutAnimator.setDuration(350);
            tabLayoutAnimator.setStartDelay(50);
            tabLayoutAnimator.setInterpolator(new DecelerateInterpolator(1.5f));

            this.headerAnimator = new AnimatorSet();
            // Hiding plays the header first, then the tab strip (after a further 50 ms), which is
            // the reverse of showing.
            this.headerAnimator.playSequentially(headerAnimator, tabLayoutAnimator);

            this.headerAnimator.addListener(
                    new HeaderFooterAnimatorListener(this, 2)
            );
            this.headerAnimator.start();

            this.footerAnimator = ObjectAnimator.ofFloat(footer, "translationY", 0, footerHeight);
            this.footerAnimator.setInterpolator(new AccelerateInterpolator(1.5f));
            this.footerAnimator.setDuration(400);

            this.footerAnimator.addListener(
                    new HeaderFooterAnimatorListener(this, 3)
            );
            this.footerAnimator.start();
        }

        // Paging by swipe works only while the header is hidden; onCreateView disables it to match
        // the initial visible state.
        this.viewPager.setSwipeEnabled(!visible);

        this.headerVisible = visible;
    }

    @Override
    public final String getEventName() {
        return "home";
    }

    @Override
    public final String getScreenName() {
        return "/top/";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default is category mode unless a mode was already set.
        if(this.selectionMode == 0){
            this.selectionMode = SELECTION_MODE_CATEGORY;
        }

        this.handler = new Handler();
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View frag = inflater.inflate(2131493022, container, false);

        this.tabLayout = (SlidingTabLayout)frag.findViewById(R.id.store_tab);
        this.viewPager = (HoldableViewPager)frag.findViewById(R.id.page);
        this.viewPager.setSwipeEnabled(false);

        // タブを初期化
        this.tabLayout.tabViewLayoutId = 2131493144;
        this.tabLayout.tabViewTextViewId = R.id.tab_store_text;


        FragmentActivity activity = getActivity();
        MainDatabaseHelper dbHelper = MainDatabaseHelper.getInstance(activity);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        EntityTable table = new EntityTable(12);
        // All category rows, ordered by sort_order.
        ArrayList<TemplateCategory> categories = table.queryList(db, null, null, "sort_order");

        // Defaults to the first category only when no category is chosen and at least one exists.
        if(this.selectionMode == SELECTION_MODE_CATEGORY && this.selectedCategory == null && categories.size() > 0){
            this.selectedCategory = (TemplateCategory)categories.get(0);
        }

        ViewGroup addButtonContainer = (ViewGroup)frag.findViewById(R.id.category_button_bar);
        int index = 0;
        for(TemplateCategory category: categories){
            // Each button is inserted at a growing index, so category buttons keep sort_order and
            // come before any children the bar already has.
            Button button = (Button) inflater.inflate(2131493128, addButtonContainer, false);
            button.setText(category.categoryName);
            button.setTag(category);
            button.setOnClickListener(this);
            addButtonContainer.addView(button, index);

            index++;
        }

        // Buttons must exist before updateCategoryButtons highlights them. The pager is built last
        // from the chosen category.
        updateCategoryButtons(frag);
        rebuildPagerAdapter();

        frag.findViewById(R.id.menu).setOnClickListener(this);
        frag.findViewById(R.id.order).setOnClickListener(this);
        frag.findViewById(R.id.bookmark).setOnClickListener(this);
        frag.findViewById(R.id.to_templates).setSelected(true);
        frag.findViewById(R.id.to_mydesign).setOnClickListener(this);
        frag.findViewById(R.id.to_addressbook).setOnClickListener(this);
        frag.findViewById(R.id.to_scan).setOnClickListener(this);


        return frag;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with register in onResume; a second register of the same subscriber would throw.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);

        FragmentActivity activity = requireActivity();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The version check is skipped while the stored flag needAppVersionUp is true.
        Boolean needAppVersion = prefs.getBoolean("needAppVersionUp", false);
        if(!needAppVersion){
            new VersionCheckTask(activity, getChildFragmentManager(), 0).execute();
        }

        SharedPreferences timePrefs = activity.getSharedPreferences("designData", Context.MODE_PRIVATE);
        long lastChecked = timePrefs.getLong("lastChecked", -1);
        // A missing timestamp reads as -1, so the first resume always syncs. If the last check was
        // 30 s ago, the sync is skipped and the pending URI is applied at once.
        if((System.currentTimeMillis() - lastChecked) > 1000 * 60 ){
            // 前回の確認から1分以上経っていれば同期を行う
            ApiTask task = new ApiTask(this, getActivity(), getChildFragmentManager(), 10);
            task.messageId = 2131820834;
            task.execute();

        }else{
            // Only when the sync is skipped is pendingUri applied from here.
            applyPendingUri();
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View footer = view.findViewById(R.id.fragment_templates_footer);
        ActivityViewUtils.applyInsets(requireActivity(), footer);
    }

    /**
     * Applies pendingUri through query parameters c (category), sc (subcategory) and t (template);
     * each later step needs the earlier ones to succeed. It selects the category, then pages to
     * the subcategory, then opens a preview of the template. A failed step stops the chain.
     */
    public final void applyPendingUri(){
        // URIで指定されたカテゴリー・サブカテゴリー・テンプレートを表示する
        Uri uri = this.pendingUri;
        if(uri == null){
            return;
        }
        View root = getView();
        if(root == null){
            return;
        }

        FragmentActivity activity = getActivity();
        MainDatabaseHelper dbHelper = MainDatabaseHelper.getInstance(activity);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String strCategory = uri.getQueryParameter("c");
        String strSubCategory = uri.getQueryParameter("sc");
        String strTemplate = uri.getQueryParameter("t");

        // Cleared before any lookup, so a URI is applied at most once even if it matches nothing.
        // A missing view returns earlier and keeps it pending.
        this.pendingUri = null;

        // A missing c leaves 0; an unparsable c becomes -1.
        int apiCategoryId = 0;
        if(!TextUtils.isEmpty(strCategory)){
            try {
                apiCategoryId = Integer.parseInt(strCategory);
            }catch (NumberFormatException e){
                AppLog.error(e.getMessage(), e);
                apiCategoryId = -1;
            }
        }

        int apiSubcategoryId = -1;
        if(!TextUtils.isEmpty(strSubCategory)){
            try {
                apiSubcategoryId = Integer.parseInt(strSubCategory);
            }catch (NumberFormatException e){
                AppLog.error(e.getMessage(), e);
                apiSubcategoryId = -1;
            }
        }else{
            // サブカテゴリー未指定時はカテゴリーから取得する
            EntityTable table = new EntityTable(16);
            TemplateRecord record = table.findSubcategory(db, apiCategoryId);
            if(record != null){
                apiSubcategoryId = record.apiSubcategoryId;
            }
        }

        long templateId = -1;
        if(!TextUtils.isEmpty(strTemplate)){
            try {
                templateId = Long.parseLong(strTemplate);
            }catch (NumberFormatException e){
                AppLog.error(e.getMessage(), e);
                templateId = -1;
            }
        }


        EntityTable categoryEntityTable = new EntityTable(12);
        // If no category has this api_category_id, nothing further changes on screen.
        TemplateCategory categoryRecord = (TemplateCategory) categoryEntityTable.queryFirst(
                db, "api_category_id=?", new String[] {Integer.toString(apiCategoryId)}, null);

        if(categoryRecord == null){
            return;
        }
        this.selectionMode = SELECTION_MODE_CATEGORY;
        this.selectedCategory = categoryRecord;

        this.updateCategoryButtons(root);
        this.rebuildPagerAdapter();

        if(apiSubcategoryId == -1){
            return;
        }

        // After the mode is set to category, rebuildPagerAdapter has just built a
        // SubcategoryPagerAdapter, so this check holds here.
        if(!(this.pagerAdapter instanceof SubcategoryPagerAdapter)){
            return;
        }

        SubcategoryPagerAdapter adapter = (SubcategoryPagerAdapter)this.pagerAdapter;
        int pagePosition = -1;
        // Linear search for the first page whose apiSubcategoryId matches; -1 means none matched.
        for(int i = 0, count = adapter.subcategories.size(); i < count; i++){
            TemplateRecord templateRecord = (TemplateRecord)adapter.subcategories.get(i);
            if(templateRecord.apiSubcategoryId == apiSubcategoryId){
                pagePosition = i;
                break;
            }
        }

        // Unknown subcategory: stays on the category's first page with the header shown.
        if(pagePosition == -1){
            this.setHeaderFooterVisible(true);
            return;
        }
        // ページ移動
        this.viewPager.setCurrentItem(pagePosition, false);
        this.setHeaderFooterVisible(false);

        // 少し遅らせて後処理を実行する
        this.handler.postDelayed(new ActionRunnable(this, 29), 300);

        if(templateId == -1){
            return;
        }

        // テンプレートが指定されている場合、カテゴリーの確認をする
        TemplateEntity templateRecord2 = (TemplateEntity) new EntityTable(13).findById(db, templateId);
        // The template must exist. When c gave a non-zero category, the template must also belong
        // to it.
        if(templateRecord2 == null || (0 != apiCategoryId && templateRecord2.apiCategoryId != apiCategoryId)){
            return;
        }

        boolean inSubcategory = false;

        // Both conditions and their arguments are added in the same order, so each ? gets its
        // value.
        WhereClause where = new WhereClause();
        where.addCondition("api_subcategory_id=?");
        where.addArg(apiSubcategoryId);
        where.addCondition("template_id=?");
        where.addArg(templateId);
        String selection = where.getSelection();
        String[] selectionArgs = where.getSelectionArgs();

        Cursor cursor = db.query("subcategory_template", new String[] {"count(*)"}, selection,
                selectionArgs, null, null ,null);

        // count(*) without GROUP BY always returns one row, so moveToFirst and getInt(0) are
        // valid.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        inSubcategory = count > 0;

        if(!inSubcategory){
            // 指定されたサブカテゴリに含まれないため表示しない
            return;
        }

        FragmentManager fm = getChildFragmentManager();

        // Any preview already shown under this tag is dismissed before a new one opens.
        DialogFragment tmp = (DialogFragment)fm.findFragmentByTag("TemplateDetailDialog");
        if(tmp != null){
            tmp.dismiss();
        }

        tmp = (DialogFragment)getChildFragmentManager().findFragmentByTag("TemplateDetailDialog");
        if(tmp != null){
            tmp.dismiss();
        }

        TemplatePreviewDialog dialog = new TemplatePreviewDialog();
        Bundle args = new Bundle();
        // Mode 1 is passed along with the ids for category, subcategory and template.
        args.putInt("mode", 1);
        args.putInt("apiCategoryId", apiCategoryId);
        args.putInt("apiSubcategoryId", apiSubcategoryId);
        args.putLong("templateId", templateId);
        dialog.setArguments(args);
        dialog.show(fm, "TemplateDetailDialog");
    }

    /**
     * Category mode highlights the button whose TemplateCategory id equals selectedCategory, and
     * clears the bookmark. Favorites mode clears every button and highlights the bookmark.
     * Children without a category tag are never selected.
     */
    public final void updateCategoryButtons(View parent){
        ScrollSelectionButtonBar bar = (ScrollSelectionButtonBar)parent.findViewById(R.id.category_button_bar);
        int count = bar.getChildCount();

        if(this.selectionMode == SELECTION_MODE_CATEGORY){
            for(int i = 0; i < count; i++){
                View button = bar.getChildAt(i);
                Object tag = button.getTag();
                button.setSelected(tag instanceof TemplateCategory
                        && ((TemplateCategory)tag).id == this.selectedCategory.id);
            }
            parent.findViewById(R.id.bookmark).setSelected(false);
        }else{
            for(int i = 0; i < count; i++){
                View button = bar.getChildAt(i);
                button.setSelected(false);
            }
            parent.findViewById(R.id.bookmark).setSelected(true);
        }

        bar.updateSelection();
    }

    public final void rebuildPagerAdapter(){
        if(this.selectionMode == SELECTION_MODE_CATEGORY){
            FragmentManager fm = getChildFragmentManager();
            FragmentActivity activity = getActivity();
            TemplateCategory category = this.selectedCategory;

            FragmentStatePagerAdapter adapter = new SubcategoryPagerAdapter(fm);
            MainDatabaseHelper dbHelper = MainDatabaseHelper.getInstance(activity);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // A null category gives an empty subcategory list, so the pager shows zero pages
            // instead of failing.
            if(category != null){
                ((SubcategoryPagerAdapter)adapter).subcategories = (ArrayList<TemplateRecord>) category.findByApiCategoryId(db);
            }else{
                ((SubcategoryPagerAdapter)adapter).subcategories = new ArrayList<>();
            }

            this.pagerAdapter = adapter;
        }else{
            FragmentManager fm = getChildFragmentManager();
            Activity activity = getActivity();
            FragmentStatePagerAdapter adapter = new TabPagerAdapter(
                    fm);
            this.pagerAdapter = adapter;
        }

        this.viewPager.setAdapter(this.pagerAdapter);
        int count = this.pagerAdapter.getCount();
        View template_header_footer = this.tabLayout;
        // With one subcategory the count is 1, so the tab strip is hidden. Two or more pages show
        // it.
        if (count < 2) {
            template_header_footer.setVisibility(View.GONE);
        } else {
            template_header_footer.setVisibility(View.VISIBLE);
        }
        // Called after setAdapter so the tabs reflect the new adapter's pages.
        this.tabLayout.setViewPager(this.viewPager);
    }

    @Override
    public final void onClick(View v) {
        Activity activity = getActivity();
        if(activity == null){
            return;
        }

        View root = getView();
        if(root == null){
            return;
        }

        int id = v.getId();
        if(id == R.id.menu ){
            // ドロワーメニューを開く
            EventBus.getDefault().post(DrawerMenuActivity.DrawerMenuAction.OPEN_MENU);
            return;
        }else if(id == R.id.order){
            Intent intent = new Intent(getActivity(), OrderConfirmationActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(jp.dradetro.designkit.R.anim.modal_push_in, jp.dradetro.designkit.R.anim.hold);
            return;
        }else if(id == R.id.bookmark){
            // お気に入り一覧を表示
            this.selectionMode = SELECTION_MODE_FAVORITE;
            View currentView = this.getView();
            if(currentView != null){
                this.setHeaderFooterVisible(true);

                this.updateCategoryButtons(currentView);
                this.rebuildPagerAdapter();
            }
            forwardToActivity("top", "favorite");
            return;
        }else if(id == R.id.to_mydesign){
            // マイデザインを表示
            v.setSelected(true);
            root.findViewById(R.id.to_templates).setSelected(false);

            EventBus.getDefault().post(HomeActivity.Action.SHOW_MY_DESIGN);
            return;
        }else if(id == R.id.to_addressbook){
            Intent intent = new Intent(activity, AddressbookListActivity.class);
            startActivity(intent);
            activity.overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
            return;
        }else if(id == R.id.to_scan){
            // 宛名スキャンを表示
            EventBus.getDefault().post(HomeActivity.Action.SHOW_SCAN_ADDRESSEE);
            return;
        }

        Object tag = v.getTag();
        // A category button was tapped: return to category mode and rebuild for it.
        if(tag instanceof TemplateCategory){
            this.selectionMode = SELECTION_MODE_CATEGORY;
            this.selectedCategory = (TemplateCategory) tag;

            this.updateCategoryButtons(root);
            this.rebuildPagerAdapter();
            return;
        }
    }

    /**
     * Page fragments must extend AbstractTemplatesListFragment. instantiateItem on a
     * FragmentStatePagerAdapter returns the existing fragment for that position when there is one.
     */
    @Subscribe
    public void onChangeListSelection(PageSelectedEvent event){
        ((AbstractTemplatesListFragment)this.pagerAdapter.instantiateItem(
                this.viewPager, this.viewPager.getCurrentItem())
        ).selectItem(event.position);
    }
}
