// The real Parse Server (npm parse-server) for the app's runs and tests: 127.0.0.1 only, on the
// PostgreSQL cluster that start.sh runs. App id and client key are the ones MyShayariApp passes.
const path = require('path');
const { ParseServer } = require('parse-server');

const port = Number(process.env.PARSE_PORT || 1337);
const serverURL = `http://127.0.0.1:${port}/parse`;
const out = process.env.OUT_DIR || __dirname;

ParseServer.startApp({
  appId: 'YOUR_PARSE_APPLICATION_ID',
  clientKey: 'YOUR_PARSE_CLIENT_KEY',
  masterKey: process.env.PARSE_MASTER_KEY || 'local-master-key',
  masterKeyIps: ['127.0.0.1', '::1'],
  databaseURI: process.env.DATABASE_URI || 'postgres://postgres@127.0.0.1:55432/parse',
  serverURL, publicServerURL: serverURL,
  host: '127.0.0.1', port, mountPath: '/parse',
  // password reset needs both; there is no mail server, so each mail is a line in mails.jsonl
  appName: 'Hindi Shayari',
  emailAdapter: { module: require('./file-mail-adapter'), options: { file: path.join(out, 'mails.jsonl') } },
  // the app creates its classes from the client and reads another user (ApproveActivity)
  allowClientClassCreation: true,
  enforcePrivateUsers: false,
  verifyServerUrl: false,
}).then(() => console.log(`parse-server listening on ${serverURL} (pid ${process.pid})`))
  .catch(e => { console.error('start failed', e); process.exit(1); });
