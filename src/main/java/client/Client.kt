package client

// Implemented by the library's caller.
interface ClientSetup

interface ClientCallbacks

interface ServiceClient
