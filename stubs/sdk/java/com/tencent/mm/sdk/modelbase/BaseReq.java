// Stand-in for the old WeChat SDK com.tencent.mm.sdk (no registry serves it): only what the app uses.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
