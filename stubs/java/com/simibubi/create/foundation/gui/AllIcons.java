// Stand-in for Create's AllIcons: the icons the trip plan screen shows.
package com.simibubi.create.foundation.gui;

public enum AllIcons {
    I_ADD, I_CONFIRM, I_REFRESH
}
