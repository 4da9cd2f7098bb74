/* Stand-in for the app's backend server: the Account endpoints (see StandInServer). */
package server;

import static server.StandInServer.fail;
import static server.StandInServer.ok;

class AccountApi {
    static void register(StandInServer s) {
    }
}
