// First data of the local Parse Server: the remote config that SplashActivity reads and, once,
// verified UserShayari rows for the first-run download (which skips the newest 40 or 60).
const port = Number(process.env.PARSE_PORT || 1337);
const base = `http://127.0.0.1:${port}/parse`;
const headers = {
  'X-Parse-Application-Id': 'YOUR_PARSE_APPLICATION_ID',
  'X-Parse-Master-Key': process.env.PARSE_MASTER_KEY || 'local-master-key',
  'Content-Type': 'application/json',
};
const TYPES = ['Pyar/Love', 'Bewafaa', 'Sad', 'Dosti/Friendship', 'Dard', 'Attitude', 'Gazal', 'Intzaar',
  'Judai', 'Inspire', 'Funny', 'Yaad', 'Miss You', 'Good Morning', 'Good Night', 'Happy Janmashtami',
  'Happy Diwali', 'Eid Mubarak', 'Mom Special', 'Other', 'Gujarati', 'XXX'];
const NAMES = ['rahul', 'Priya', 'aMIT', 'Neha', 'vikram'];
const ROWS = 100;

async function call(method, path, body) {
  const res = await fetch(base + path, { method, headers, body: body && JSON.stringify(body) });
  if (!res.ok) throw new Error(`${method} ${path}: ${res.status} ${await res.text()}`);
  return res.json();
}

(async () => {
  await call('PUT', '/config', { params: {
    adNetworkType: 'admob', bannerNetworkType: 'admob', shortAppUrl: 'https://shayari.example/app',
    showHomeBanner: true, showSingleBanner: true, showFullAd: true, showNativeBanner: false,
    versionCode: 1, startAdIndex: 3, intervalAd: 5, pagerSize: 10,
  } });
  const { count } = await call('GET', '/classes/UserShayari?count=1&limit=0&where=' +
    encodeURIComponent(JSON.stringify({ isVerified: true })));
  // one at a time, so that every row has its own createdAt
  for (let i = count; i < ROWS; i++) {
    const typeId = i % TYPES.length;
    await call('POST', '/classes/UserShayari', {
      shayariText: `Shayari ${i + 1}: ${TYPES[typeId]} ki baat, dil se dil tak.`,
      name: NAMES[i % NAMES.length], status: 'Verified successfully',
      isVerified: true, isBest: i % 4 === 0, shayariTypeId: typeId, shayariType: TYPES[typeId],
    });
  }
  console.log(`seed: config set, ${Math.max(ROWS, count)} verified rows`);
})().catch(e => { console.error(e); process.exit(1); });
