/*
 * Decides whether a login owns an asset: it does when the asset's insertion-by custom field equals
 * that login, or else equals any login in the user's parent-children list.
 */
package se.c2.business.selection;

import java.util.List;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.user.User;
import se.c2.business.util.BusinessConstants;

public class SelectionUtils {

    public boolean ownsAccess(int assetId, String login) {
        Asset asset = AirportContext.context().getAssetManager().getAsset(assetId);
        User user = AirportContext.context().getUserManager().getUser(login);
        if (isUserOwner(asset, login)) {
             return true;
        }
        // Reached only when the login itself is not the owner; the user's listed logins are then
        // tried one by one.
        return isParentUserOwner(user, asset);
    }

    private boolean isParentUserOwner(User user, Asset asset) {
        List<String> currentChildren = user.getParentChildren();
        // A null list means no other login can make the user an owner, so the result is false.
        if (currentChildren != null) {
            for (String child : currentChildren) {
                if (isUserOwner(asset, child)) {
                    return true;
                }
            }
        }
        return false;
    }

    // custom field 93 holds the owning user's login
    private boolean isUserOwner(Asset asset, String login) {
        // An asset with no value in custom field 93 has no owner.
        Object owner = asset.getCustomFieldValue(BusinessConstants.INSERTION_BY);
        return owner != null && owner.equals(login);
    }
}
