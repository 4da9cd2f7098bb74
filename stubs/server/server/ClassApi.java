/* Stand-in for the app's backend server: the Class endpoints (see StandInServer). */
package server;

import static server.StandInServer.fail;
import static server.StandInServer.ok;

class ClassApi {
    static void register(StandInServer s) {
    }
}
