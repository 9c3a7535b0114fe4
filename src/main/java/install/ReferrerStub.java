/*
 * Implements ReferrerHandler without declaring any members of its own.
 */
package install;

import track.ReferrerHandler;

public class ReferrerStub implements ReferrerHandler {

}
