/* Stand-in for the app's backend server: the Home endpoints (see StandInServer). */
package server;

import static server.StandInServer.fail;
import static server.StandInServer.ok;

class HomeApi {
    static void register(StandInServer s) {
    }
}
