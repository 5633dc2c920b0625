/*
 * Empty subclass of the library GET command, giving registration a local class name.
 */
package inc.z5link.wlxxt.frame;

import cymenex.detailscmd.HttpGetCommand;

public class ServiceGetCommand extends HttpGetCommand {
}
