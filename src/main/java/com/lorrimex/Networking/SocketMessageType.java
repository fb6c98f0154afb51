/*
 * Numeric codes for the type field of frames that SocketManager sends; getValue returns the number
 * written into the JSON. Values 0 to 4 cover messages, events, thread membership and read state.
 * Values 400 to 406 cover friend requests and profile changes.
 */
package com.lorrimex.Networking;

public enum SocketMessageType {

    ADSocketMessageTypeMessage                 (0),
    ADSocketMessageTypeEvent                   (1),
    ADSocketMessageTypeAddMember               (2),
    ADSocketMessageTypeRemove                  (3),
    ADSocketMessageTypeRead                    (4),

    ADSocketMessageTypeSendFriendRequest       (400),
    ADSocketMessageTypeAcceptFriendRequest     (401),
    ADSocketMessageTypeRejectFriendRequest     (402),
    ADSocketMessageTypeImageChanged            (403),
    ADSocketMessageTypeNameChanged             (404),
    ADSocketMessageTypePhoneNoChanged          (405),
    ADSocketMessageTypeMoodChanged             (406);


    private final int value;
    SocketMessageType(int value ){
        this.value = value;
    }
    public int getValue(){
        return this.value;
    }
}
