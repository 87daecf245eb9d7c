package options

// Implemented by the library's caller.
interface ClientOptions
