// Stand-in for the old WeChat SDK com.tencent.mm.sdk (no registry serves it): only what the app uses.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
