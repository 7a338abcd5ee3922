/*
 * Creates a new NetworkInterfaces with no arguments each time it is invoked.
 */
package com.telbefen.appplayer

import network.NetworkInterfaces

internal object NetworkInterfacesInitializer : () -> NetworkInterfaces {
    override fun invoke() = NetworkInterfaces()
}
