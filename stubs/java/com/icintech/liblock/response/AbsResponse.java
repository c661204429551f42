// Stand-in for the icintech lock SDK's response base.
package com.icintech.liblock.response;

public abstract class AbsResponse {
}
