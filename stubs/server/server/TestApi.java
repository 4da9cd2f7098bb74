/* Stand-in for the app's backend server: the Test endpoints (see StandInServer). */
package server;

import static server.StandInServer.fail;
import static server.StandInServer.ok;

class TestApi {
    static void register(StandInServer s) {
    }
}
