// Stand-in for the Ntalker chat SDK's cn.xiaoneng.coreapi.ChatParamsBody: the extra chat
// parameters handed to startChat. The app sets none of them, so it carries no fields.
package cn.xiaoneng.coreapi;

public class ChatParamsBody {
}
