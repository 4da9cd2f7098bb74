/* Stand-in for the app's backend server: the Book endpoints (see StandInServer). */
package server;

import static server.StandInServer.fail;
import static server.StandInServer.ok;

class BookApi {
    static void register(StandInServer s) {
    }
}
