/*
 * Empty subclass of the library POST command, giving registration a local class name.
 */
package inc.z5link.wlxxt.frame;

import cymenex.detailscmd.HttpPostCommand;

public class ServicePostCommand extends HttpPostCommand {
}
