package com.mellabex.arsdk.state

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.mellabex.arsdk.core.ExperienceProvider
import com.mellabex.arsdk.core.SdkConfiguration
import java.lang.ref.WeakReference
import java.nio.charset.Charset
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Use to store various services, keyed by their class.
 */
class ServiceLocator {

    val listeners: MutableList<WeakReference<ExperienceProvider?>> = mutableListOf()

    /**
     * Tells whether or not the services are initialized.
     */
    var ready = false

    /**
     * Leaves the map empty, so any delegate that reads a service from this locator will fail.
     */
    constructor()

    /**
     * Add and initialize all the services.
     */
    constructor(config: SdkConfiguration, context: Context) {
        // The application context is stored, not the one passed in, so the locator does not keep
        // the caller's context alive.
        val applicationContext = context.applicationContext
        services[Context::class.java] = applicationContext

        val appStore = Store(AppState(), NoOpReducer.INSTANCE, Handler(context.applicationContext.mainLooper))
        services[Store::class.java] = appStore

        val logger = Logger(config.logTag, Handler(Looper.getMainLooper()))
        services[Logger::class.java] = logger

        /**
         * Experience fetcher service
         */
        val base64Decoder = { value: String -> String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")) }
        val decoders = listOf(DefaultExperienceDecoder(logger))
        val deviceStatusProvider = MemoryStatusProvider(context)

        services[TimingPolicy::class.java] = deviceStatusProvider
        services[ProgressSource::class.java] = VolumeMonitor(context)

        val experienceLoader = ExperienceFetcherImpl(
                supportedDecoders = decoders,
                base64Decoder = base64Decoder,
                timeout = config.experienceRequestRetryAmount,
                log = logger
        )
        services[ExperienceLoader::class.java] = experienceLoader

        val assetCache = AssetFileCache(config.cacheFolder, config.cacheDurationInDays)
        services[AssetCache::class.java] = assetCache

        val assetFetcher = DefaultAssetFetcher(config.downloadsFolder)
        services[AssetFetcher::class.java] = assetFetcher

        // Receives the locator while it is only partly filled; services registered after this line
        // are not yet in the map.
        val downloader = ExperienceDownloader(this)
        services[Downloader::class.java] = downloader

        val validator = DefaultExperienceValidator()
        services[ExperienceValidator::class.java] = validator

        val arSupportChecker  = ArSupportChecker(logger)
        services[ArSupportChecker::class.java] = arSupportChecker

        // ImageLoader reads Context and Logger in its constructor, so both must be registered
        // above this line.
        val imageLoader = ImageLoader(this, BitmapCache())
        services[ImageLoader::class.java] = imageLoader

        val renderableLoader = RenderableLoader(this)
        services[RenderableLoader::class.java] = renderableLoader

        val textureLoader = TextureLoader(this)
        services[TextureLoader::class.java] = textureLoader

        // MaterialLibrary dispatches to the Store and reads Context during construction, so
        // both must already be registered.
        val materialLibrary = MaterialLibrary(this)
        services[MaterialLibrary::class.java] = materialLibrary

        val planeFactory = PlaneFactory()
        services[PlaneFactory::class.java] = planeFactory

        val sceneDecoder = LightSceneDecoder(logger)
        services[SceneDecoder::class.java] = sceneDecoder
    }

    /**
     * Set when the SDK's shared resources may be freed; the last provider to finish then clears
     * the image cache, stops its executor and empties the services.
     */
    var released = false

    /** Looks up the service registered under T; throws if none is. */
    inline fun <reified T> get(): T = services[T::class.java] as T

    val assetLoader: ImageLoader
        get() = services[ImageLoader::class.java] as ImageLoader

    class ImageLoaderPropertyDelegate(private val serviceLocator: ServiceLocator): ReadOnlyProperty<Any, ImageLoader> {
        override fun getValue(thisRef: Any, property: KProperty<*>): ImageLoader {
            // Throws if no ImageLoader is registered, as with the no-argument constructor.
            return serviceLocator.services[ImageLoader::class.java] as ImageLoader
        }
    }

    /**
     * Declared below the constructors, but property initializers run before any secondary
     * constructor body, so the map exists when the constructor fills it.
     */
    val services = mutableMapOf<Class<*>, Any>()

}
