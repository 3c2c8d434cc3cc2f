/*
 * Packs a subscribeOn/observeOn pair into one transformer that compose accepts on Observable,
 * Flowable, Single, Maybe and Completable alike. Each apply makes the upstream subscribe on
 * subscribeOnScheduler and deliver on observeOnScheduler. Subclasses only pick the two schedulers.
 * Both fields are public and are read when apply runs, so reassigning them affects only chains
 * composed afterwards.
 */
package com.syririx.xutilslib.scheduler;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

import org.reactivestreams.Publisher;

public class BaseScheduler<T> implements ObservableTransformer<T, T>, SingleTransformer<T, T>
		, MaybeTransformer<T, T>, CompletableTransformer, FlowableTransformer<T, T> {

	/**
	 * RxJava rejects a null scheduler when apply runs, not at construction.
	 */
	public Scheduler subscribeOnScheduler;

	public Scheduler observeOnScheduler;

	public BaseScheduler(Scheduler subscribeOnScheduler, Scheduler observeOnScheduler) {
		this.observeOnScheduler = observeOnScheduler;
		this.subscribeOnScheduler = subscribeOnScheduler;
	}

	@Override
	public CompletableSource apply(Completable upstream) {
		// observeOn comes last so that downstream operators and the subscriber run on
		// observeOnScheduler.
		return upstream.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler);
	}

	@Override
	public Publisher<T> apply(Flowable<T> upstream) {
		return upstream.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler);
	}

	@Override
	public MaybeSource<T> apply(Maybe<T> upstream) {
		return upstream.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler);
	}

	@Override
	public ObservableSource<T> apply(Observable<T> upstream) {
		return upstream.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler);
	}

	@Override
	public SingleSource<T> apply(Single<T> upstream) {
		return upstream.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler);
	}
}
