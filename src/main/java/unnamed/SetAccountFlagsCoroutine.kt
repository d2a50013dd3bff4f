/*
 * Releases the UserRoomDB instance and sets two Hawk boolean flags to true.
 */
package unnamed

import com.velvenor.follower.database.UserRoomDB
import com.orhanobut.hawk.Hawk

internal fun setAccountFlagsCoroutine() {
            UserRoomDB.releaseInstance()
            Hawk.put("add_account",true)
            Hawk.put("add_account_one",true)
}
