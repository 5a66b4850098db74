package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;


import jp.dradetro.designkit.app.activity.addressbook.EditAddresseeActivity;
import jp.veltevo.nengacore.model.gson.IAddressee;
import jp.veltevo.nengacore.webapi.WebAPIException;

/**
 * Removes the addressee of the address-book form (ADDRESS_PARSE, mode "remove"). On success the
 * form closes with RESULT_OK, the addressee and deleted=true.
 */
public final class DeleteAddresseeTask extends DialogAsyncTask {
    public final EditAddresseeActivity owner;

    public DeleteAddresseeTask(EditAddresseeActivity owner, Activity activity, FragmentManager manager) {
        super(activity, manager);
        this.owner = owner;
    }

    @Override
    public Object runInBackground(Object... params) throws WebAPIException {
        return new AddressRequestBuilder(createWebAPIWrapper()).sendAddressParse((IAddressee) params[0], "remove");
    }

    @Override
    public void onSuccess(Object result) {
        Intent intent = new Intent();
        intent.putExtra("addressee", owner.addressee);
        intent.putExtra("deleted", true);
        owner.setResult(Activity.RESULT_OK, intent);
        owner.finish();
        Intent received = owner.getIntent();
        if (received == null || !received.getBooleanExtra("showAsFromModal", false)) {
            owner.overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
        }
    }
}
